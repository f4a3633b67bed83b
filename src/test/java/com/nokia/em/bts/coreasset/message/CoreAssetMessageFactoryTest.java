/*
 * Checks how CoreAssetMessageFactory.parse handles a ReceivedMessage built from a body string and
 * status 200, and that several message classes can also be built directly from DOM elements made
 * in memory. A reply that parses but names no known message gives null. A body that cannot be
 * parsed, or a null body, makes parse throw InstantiationException. The remaining tests skip the
 * factory and pass a hand-built root element straight to a message constructor.
 */
package com.nokia.em.bts.coreasset.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.nokia.em.bts.rp.master.connection.ReceivedMessage;

/**
 * Job M1: BTS replies parsed as a connection parses them, through CoreAssetMessageFactory.
 * The element names are hidden (empty), so no well-formed document names a known message;
 * the 401 (unauthorized) branch needs a known message and cannot be reached.
 */
class CoreAssetMessageFactoryTest {

	/**
	 * JUnit Jupiter makes a new test instance for each test method by default, so each test gets
	 * its own factory.
	 */
	private final CoreAssetMessageFactory factory = new CoreAssetMessageFactory();

	@Test
	void wellFormedReplyYieldsNoMessage() throws Exception {
		// The body is well-formed XML, so nothing is thrown, but no element matches a known
		// message, so parse returns null rather than a message object.
		assertNull(factory.parse(new ReceivedMessage("<reply><header><id>7</id></header><status>ok</status></reply>", 200)));
	}

	@Test
	void malformedReplyIsRefused() {
		// The status element is never closed, so parsing fails and parse throws instead of
		// returning null; a null result therefore means "parsed but unknown", and an exception
		// means "unparseable".
		assertThrows(InstantiationException.class, () -> factory.parse(new ReceivedMessage("<reply><status></reply>", 200)));
		// A null body takes the same refusal path as malformed text rather than yielding null.
		assertThrows(InstantiationException.class, () -> factory.parse(new ReceivedMessage(null, 200)));
	}

	/** The parsers whose hidden-string decoders once failed on empty input load, and a reply without its state reads as unknown (28). */
	@Test
	void parsersLoadAndMissingStateIsUnknown() throws Exception {
		// Passing true to Class.forName runs each class's static initializers, and a failing
		// initializer surfaces as ExceptionInInitializerError, which fails the test.
		for (Class<?> parser : new Class<?>[] { AntennaRaeMessage.class, ChildStatusMessage.class, ChildValueMessage.class,
				CompressedTextMessage.class, DocumentAltStatusMessage.class, DocumentStatusMessage.class, ElementCodeMessage.class,
				EncodedTextMessage.class, IntegerValueMessage.class, NumericValueMessage.class, ResultCodeMessage.class,
				ScenarioTestsMessage.class }) {
			Class.forName(parser.getName(), true, parser.getClassLoader());
		}
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		document.appendChild(document.createElement("reply"));
		assertEquals(28, new ElementStateMessage(1, document.getDocumentElement()).getTypeCode());
	}

	/** Built from the element directly: the parser's element names are hidden. */
	@Test
	void textMessagesKeepTheElementsText() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// appendChild returns the node it appended, so the text is set on the new element, which
		// is also the document element read below.
		document.appendChild(document.createElement("text")).setTextContent("H4sI");
		// Both message kinds hand back the element's text exactly as stored, so getText applies no
		// decoding here.
		assertEquals("H4sI", new EncodedTextMessage(1, document.getDocumentElement()).getText());
		assertEquals("H4sI", new CompressedTextMessage(1, document.getDocumentElement()).getText());
	}

	@Test
	void aChildValueIsInvalidWhenItsElementIsMissing() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		document.appendChild(document.createElement("reply"));
		// The root has no children, so the element the message looks for is absent and isValid
		// must be false.
		assertFalse(new ChildValueMessage(1, document.getDocumentElement()).isValid());
	}
}
