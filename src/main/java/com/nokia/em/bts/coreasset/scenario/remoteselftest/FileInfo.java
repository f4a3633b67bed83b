/*
 * An immutable pair made by CabinetInfoReader: the cabinet's commercial name and its key are set
 * once in the constructor and only read afterwards.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

/**
 * What a cabinet's result file tells about the cabinet: its commercial name and its serial number.
 */
class FileInfo {

    private final String name;
    private final String key;

    FileInfo(String name, String key) {
        this.name = name;
        this.key = key;
    }

    /** @return the commercial name of the cabinet */
    String getName() {
        return name;
    }

    /** @return the serial number of the cabinet */
    String getKey() {
        return key;
    }
}
