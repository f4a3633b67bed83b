/*
 * Streams a measurement XML file with StAX and reports each value found inside a measurement block
 * to a MeasurementListener, one call per counter element. parse hands off to parseDocument, which
 * keeps the current timestamp, network element name and type as running state, so each reported
 * value carries whatever header elements came before it in the file. Timestamps go through
 * parseDate, which takes a zone from lookupTimeZone (cached per timestamp string) or a fixed
 * fallback, then parses with one shared SimpleDateFormat. All element, attribute and pattern names
 * come from the strings table that the static initializer fills.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement.parser;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.poseidon.util.file.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class PerformanceXmlParser {

	/**
	 * Read in the constructor and at the start of every parseDocument call; a non-zero value
	 * changes how START_ELEMENT moves through its checks.
	 */
	public static int flagState;

	private MeasurementListener listener;
	/**
	 * One formatter per parser; parseDate resets its zone before each parse, and because
	 * SimpleDateFormat keeps state, one instance must not parse from two threads at once.
	 */
	private final SimpleDateFormat dateFormat;
	/**
	 * Keyed by the full date-time text, not by the offset, so each distinct timestamp string adds
	 * one entry for the life of the parser.
	 */
	private Map<String, TimeZone> timeZoneCache;
	/**
	 * Filled once by the static initializer and used by index: 0 zone pattern, 1 zone ID prefix, 2
	 * date format, 3 URL prefix, 4, 6 and 9 element names, 5 and 8 name prefixes, 7 attribute
	 * name, 10 fallback zone ID.
	 */
	private static final String[] strings;

	public PerformanceXmlParser(final MeasurementListener listener) {
		this.dateFormat = new SimpleDateFormat(PerformanceXmlParser.strings[2]);
		this.timeZoneCache = new HashMap<String, TimeZone>();
		this.listener = listener;
		// With a non-zero flagState each new parser inverts CoreAssetHelper.flag, so two
		// constructions bring it back to its earlier value.
		if (PerformanceXmlParser.flagState != 0) {
			CoreAssetHelper.flag = !CoreAssetHelper.flag;
		}
	}

	public void parse(final File file) throws Exception {
		this.parseDocument(file);
	}

	private void parseDocument(final File file) throws Exception {
		// Captured once, so a change to flagState during parsing does not switch behaviour partway
		// through a file.
		final int state = PerformanceXmlParser.flagState;
		boolean inMeasurement = false;
		// Running header state: date stays null until the first dated element, so measurements
		// before it are reported with a null date.
		Date date = null;
		String neName = "";
		String neType = "";
		String counter = "";
		String data = "";
		// The file is opened through a URL made from the strings[3] prefix and the absolute path.
		final URL url = new URL(PerformanceXmlParser.strings[3] + file.getAbsolutePath());
		InputStream inputStream = null;
		try {
			inputStream = url.openStream();
			final XMLInputFactory factory = XMLInputFactory.newInstance();
			// Tells the StAX factory not to resolve external entities while reading.
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			final XMLStreamReader reader = factory.createXMLStreamReader(inputStream);
			while (reader.hasNext()) {
				final int event = reader.next();
				switch (event) {
					case XMLStreamConstants.START_ELEMENT: {
						// with a non-zero flag state every check is tried in turn and the end-element check follows
						if (PerformanceXmlParser.strings[9].equals(reader.getLocalName())) {
							// Each dated element replaces the timestamp used for all later
							// measurements; a ParseException here propagates out of parse and
							// stops the whole file.
							date = this.parseDate(reader.getAttributeValue(null, PerformanceXmlParser.strings[7]));
							if (state == 0) {
								continue;
							}
						}
						// Only the first name element is kept; once neName is non-empty, later
						// ones skip this branch and, inside a block, get reported as counters.
						if (PerformanceXmlParser.strings[4].equals(reader.getLocalName()) && neName.length() == 0) {
							// getElementText leaves the reader on this element's END_ELEMENT, so
							// the next call to next moves past it and the END_ELEMENT case never
							// sees it; the same holds for the type and counter reads.
							neName = reader.getElementText();
							if (state == 0) {
								continue;
							}
						}
						if (PerformanceXmlParser.strings[6].equals(reader.getLocalName())) {
							// Unlike the name, the type is overwritten by every matching element.
							neType = reader.getElementText();
							if (state == 0) {
								continue;
							}
						}
						// A prefix match opens a measurement block; start elements are reported
						// only while it is open, until an end element with the strings[5] prefix
						// arrives.
						if (reader.getLocalName().startsWith(PerformanceXmlParser.strings[8])) {
							inMeasurement = true;
							if (state == 0) {
								continue;
							}
						}
						if (!inMeasurement) {
							continue;
						}
						// Any other start element inside a block counts as a counter. For example,
						// a block with three such children gives three listener calls sharing one
						// date, neName and neType.
						counter = reader.getLocalName();
						data = reader.getElementText();
						this.listener.addMeasurement(date, neName, neType, counter, data);
						if (state == 0) {
							continue;
						}
					}
					case XMLStreamConstants.END_ELEMENT: {
						// Only end events the reader delivers reach this check, so the closing
						// prefix must belong to an element not consumed by getElementText.
						if (reader.getLocalName().startsWith(PerformanceXmlParser.strings[5])) {
							inMeasurement = false;
						}
						continue;
					}
				}
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			// Runs whether parsing finishes or throws, so the stream opened above is released in
			// both cases.
			FileUtils.closeQuietly(inputStream);
		}
	}

	private Date parseDate(final String dateTime) throws ParseException {
		// The zone is found from the text before parsing because the shared formatter needs it set
		// first.
		final TimeZone timezone = this.lookupTimeZone(dateTime);
		try {
			// With no zone found in the text, the zone named by strings[10] is used;
			// TimeZone.getTimeZone returns GMT for an ID it does not know.
			this.dateFormat.setTimeZone((timezone != null) ? timezone : TimeZone.getTimeZone(PerformanceXmlParser.strings[10]));
			final Date time = this.dateFormat.parse(dateTime);
			// The parsed instant goes through a lenient default Calendar and is read back, so the
			// returned Date holds the same instant.
			final Calendar calendar = Calendar.getInstance();
			calendar.setLenient(true);
			calendar.setTime(time);
			return calendar.getTime();
		} catch (ParseException ex) {
			throw ex;
		}
	}

	private TimeZone lookupTimeZone(final String dateTime) {
		final TimeZone timeZone = this.timeZoneCache.get(dateTime);
		if (timeZone != null) {
			return timeZone;
		}
		final String timeZonePattern = PerformanceXmlParser.strings[0];
		// The pattern is compiled anew on each cache miss.
		final Matcher matcher = Pattern.compile(timeZonePattern).matcher(dateTime);
		if (matcher.find()) {
			// The zone ID joins the strings[1] prefix with groups 1 and 2, so the pattern must
			// define at least two capturing groups or group(2) throws IndexOutOfBoundsException.
			final TimeZone newTimeZone = TimeZone.getTimeZone(PerformanceXmlParser.strings[1] + matcher.group(1) + matcher.group(2));
			this.timeZoneCache.put(dateTime, newTimeZone);
			return newTimeZone;
		}
		// A failed match is not cached, so the same text is matched again on each call and
		// parseDate uses the fallback zone.
		return null;
	}

	static {
		// Runs once at class load. Each pass XORs target's characters with a key picked by
		// position modulo 5 and interns the result, then chunk picks the slot: starting at -1, the
		// default branch fills slot 0 and sets chunk 0, each case k writes slot k+1, and case 9
		// writes slot 10 and leaves the loop.
		final String[] decodedStrings = new String[11];
		int chunk = -1;
		String target = "";
		int i = 0;
		decode:
		while (true) {
			final char[] chars = target.toCharArray();
			int offset = 0;
			// each character is XORed with a repeating five-value key
			while (offset < chars.length) {
				chars[offset] ^= (char) switch (offset % 5) {
					case 0 -> 53;
					case 1 -> 31;
					case 2 -> 96;
					case 3 -> 63;
					default -> 101;
				};
				++offset;
			}
			final String decodedString = new String(chars).intern();
			switch (chunk) {
				case 0 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 1;
					i = 2;
				}
				case 1 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 2;
					i = 3;
				}
				case 2 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 3;
					i = 4;
				}
				case 3 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 4;
					i = 5;
				}
				case 4 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 5;
					i = 6;
				}
				case 5 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 6;
					i = 7;
				}
				case 6 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 7;
					i = 8;
				}
				case 7 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 8;
					i = 9;
				}
				case 8 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 9;
					i = 10;
				}
				case 9 -> {
					decodedStrings[i] = decodedString;
					break decode;
				}
				default -> {
					decodedStrings[i] = decodedString;
					i = 1;
					target = "";
					chunk = 0;
				}
			}
		}
		strings = decodedStrings;
	}
}
