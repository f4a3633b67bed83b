/*
 * Pulls a cabinet's name and key out of a zipped result file. The zip check, the unpacking and the
 * XML loading are done by XmlLoader. If the file is no zip, unpacking gives null, or loading gives
 * no root, readInfo returns null instead of a FileInfo.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import java.io.File;

import org.w3c.dom.Element;

import com.nokia.em.bts.rp.master.tool.XmlLoader;

/**
 * Reads the cabinet info from a cabinet's result file: a zip whose first file is an XML document with
 * the elements <code>name</code> (commercial name) and <code>key</code> (serial number).
 */
class CabinetInfoReader {

    /** @return the cabinet info, null when the file is no zip or holds no such document */
    FileInfo readInfo(File zip) {
        if (!XmlLoader.isZipFile(zip))
            return null;
        File unpacked = XmlLoader.unpack(zip);
        Element root = unpacked == null ? null : XmlLoader.load(unpacked.getPath());
        if (root == null)
            return null;
        return new FileInfo(text(root, "name"), text(root, "key"));
    }

    private static String text(Element root, String tag) {
        // Only the first element with the tag is read, and a null text becomes an empty string, so
        // the FileInfo receives "" rather than null.
        String text = XmlLoader.readText(root.getElementsByTagName(tag).item(0));
        return text == null ? "" : text;
    }
}
