/*
 * Builds reply messages for the tests without real XML content. Each factory method subclasses a
 * parsed reply type, passes it one shared empty element, and overrides the getter the scenario
 * reads so that it returns the given value. The message id is always 0. Tests in this package
 * import these methods statically and queue the results on the connection.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;

import com.nokia.em.bts.coreasset.message.OffResponse;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.message.ResultReport;
import com.nokia.em.bts.coreasset.message.ScenarioAckStatusMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCreatedMessage;
import com.nokia.em.bts.coreasset.message.ScenarioInfoMessage;
import com.nokia.em.bts.coreasset.message.ScenarioProgressMessage;
import com.nokia.em.bts.coreasset.message.StatusMessage;

/**
 * Replies of the stand-in BTS: the parsed reply classes built from an empty element, with the values the
 * scenarios read given by overriding their getters.
 */
final class Replies {

    /**
     * Shared by every reply built here, and this class never changes it.
     */
    static final Node NODE;

    static {
        try {
            // Created once when the class loads. The element has no attributes or children, so
            // every value a test needs comes from the overridden getters.
            NODE = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("reply");
        } catch (ParserConfigurationException e) {
            // ParserConfigurationException is checked and cannot leave a static initializer, so it
            // is rethrown unchecked. Class loading then fails with ExceptionInInitializerError.
            throw new IllegalStateException(e);
        }
    }

    /**
     * No instances; the class only offers static factories.
     */
    private Replies() {
    }

    /**
     * In these tests, status 34 leads to the successful flows, while 27 and 42 lead to the refused
     * ones.
     */
    static ScenarioCreatedMessage created(int status) throws Exception {
        return new ScenarioCreatedMessage(0, NODE) {
            public int getStatus() {
                return status;
            }
        };
    }

    static StatusMessage status(int status) {
        return new StatusMessage(0, NODE) {
            public int getStatus() {
                return status;
            }
        };
    }

    static OffResponse off(int code) {
        return new OffResponse(0, NODE) {
            public int getResultCode() {
                return code;
            }
        };
    }

    static ResultCodeMessage resultCode(int code) throws Exception {
        return new ResultCodeMessage(0, NODE) {
            public int getResultCode() {
                return code;
            }
        };
    }

    static ScenarioProgressMessage progress(int percent) throws Exception {
        return new ScenarioProgressMessage(0, NODE) {
            public int getProgress() {
                return percent;
            }
        };
    }

    static ScenarioAckStatusMessage ack(int status) throws Exception {
        return new ScenarioAckStatusMessage(0, NODE) {
            public int getStatus() {
                return status;
            }
        };
    }

    /**
     * Overrides both the result code and the detail text, so a scenario reading either one gets
     * the values given here.
     */
    static ResultReport result(int code, String detail) throws Exception {
        return new ResultReport(0, NODE) {
            public int getResultCode() {
                return code;
            }

            public String getDetail() {
                return detail;
            }
        };
    }

    /**
     * The map is returned as given, not copied. Tests pass Map.of(427L, 5L) or an empty map.
     */
    static ScenarioInfoMessage info(Map<Long, Long> parameters) throws Exception {
        return new ScenarioInfoMessage(0, NODE) {
            public Map<Long, Long> getParameters() {
                return parameters;
            }
        };
    }
}
