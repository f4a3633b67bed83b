// Stand-in for the base-station framework's XmlLoader: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Loads and writes XML, recognizes and unpacks gzip and zip files.
 */
public final class XmlLoader {

    private static final Logger logger = Logger.getLogger(XmlLoader.class);

    private XmlLoader() {
    }

    /** @return the document element of the XML file, null on failure */
    public static Element load(String path) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return factory.newDocumentBuilder().parse(new File(path)).getDocumentElement();
        } catch (Exception e) {
            logger.warn("cannot load " + path, e);
            return null;
        }
    }

    /** @return the node as XML text (a document with its declaration), null on failure */
    public static String serialize(Node node) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, node instanceof Document ? "no" : "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            logger.warn("cannot serialize " + node, e);
            return null;
        }
    }

    /** @return the trimmed text content of the node, null for none */
    public static String readText(Node node) {
        String text = node == null ? null : node.getTextContent();
        return text == null ? null : text.trim();
    }

    public static boolean isGzipFile(File file) {
        return startsWith(file, 0x1f, 0x8b);
    }

    public static boolean isZipFile(File file) {
        return startsWith(file, 'P', 'K', 3, 4);
    }

    /**
     * @return the content of a gzip file, or the first file in a zip file, unpacked to a temporary file;
     *         any other file as it is; null on failure
     */
    public static File unpack(File file) {
        try {
            if (isGzipFile(file)) {
                try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
                    return toTempFile(in);
                }
            }
            if (isZipFile(file)) {
                try (ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
                    for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                        if (!entry.isDirectory()) {
                            return toTempFile(in);
                        }
                    }
                    return null;
                }
            }
            return file.isFile() ? file : null;
        } catch (IOException e) {
            logger.warn("cannot unpack " + file, e);
            return null;
        }
    }

    private static File toTempFile(InputStream in) throws IOException {
        File target = File.createTempFile("unpacked", null);
        target.deleteOnExit();
        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    private static boolean startsWith(File file, int... magic) {
        try (InputStream in = new FileInputStream(file)) {
            for (int b : magic) {
                if (in.read() != b) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
