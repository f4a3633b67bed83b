/*
 * Unpacks a technical log file into a temporary directory named after the sequence number, doing
 * all the work inside the constructor, so getExtractedFiles is only meaningful once construction
 * finishes. A gzip source is decompressed and a zip source is expanded entry by entry; when
 * extractNested is set, extractGzip and extractZip call each other on any output that is itself an
 * archive. Any other source is moved under the requested file name. Every resulting file goes into
 * extractedFiles, and zip files that the filter chose to leave packed collect in keptFiles and are
 * appended at the end.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.nokia.em.bts.rp.master.tool.XmlLoader;
import com.nokia.em.poseidon.util.file.FileUtils;
import org.apache.log4j.Logger;

public class TechLogFileUnpacker {
	private static final String SPARE_TEXT;
	private static final String SPARE_LABEL;
	private static final String SPARE_MARKER;
	private static final String SPARE_TOKEN;
	private static final String SPARE_TAG;

	private List<File> extractedFiles = new ArrayList<>();
	private List<File> keptFiles = new ArrayList<>();
	private Logger log = Logger.getLogger(this.getClass());
	private boolean extractNested = true;
	/**
	 * Decides whether a zip is left unpacked; it is tested with the upper-cased name and the
	 * sequence.
	 */
	private BiPredicate<String, Integer> filter;
	private File sourceFile;
	private File outputDir;
	private final String targetName;
	private String fileName;
	/**
	 * Names the temporary output directory and is passed to the filter.
	 */
	private int sequence;

	/**
	 * Extracts all files and directories from gz or zip file.
	 */
	public TechLogFileUnpacker(File sourceFile, String fileName, int sequence) throws IOException{
		this(sourceFile, fileName, sequence, true);
	}

    public TechLogFileUnpacker(File sourceFile, String fileName, int sequence, boolean extractNested) throws IOException {
    	this(sourceFile, fileName, sequence, extractNested, null);
    }

    public TechLogFileUnpacker(File sourceFile, String fileName, int sequence, boolean extractNested, BiPredicate<String, Integer> filter) throws IOException {
        this.sourceFile = sourceFile;
        this.sequence = sequence;
        this.outputDir = FileUtils.getTempDirectory(String.valueOf(this.sequence));
        this.fileName = fileName;
        this.targetName = fileName;
        this.extractNested = extractNested;
        if (filter != null) {
            this.filter = filter;
        } else {
            // With no filter given, the default check acceptsEntry is used.
            this.filter = this::acceptsEntry;
        }

        if(XmlLoader.isGzipFile(this.sourceFile)){
            extractGzip(this.sourceFile);
        }else if(XmlLoader.isZipFile(this.sourceFile)){
            extractZip(this.sourceFile, this.fileName);
        }else if(!sourceFile.getName().equals(fileName)){
            File f = new File(outputDir, fileName);
            f.deleteOnExit();

			if(f.exists() && ! f.delete()) {
				log.error(strings[6] + fileName + strings[8]);
			}
			if (!this.sourceFile.renameTo(f)) {
				log.error(strings[5]+sourceFile.getName()+ strings[4]+ fileName+strings[7]);
			}
			extractedFiles.add(f);
        }else {
            extractedFiles.add(this.sourceFile);
        }
        // Kept zips are added last, after the recursive extraction has finished collecting them.
        extractedFiles.addAll(this.keptFiles);
    }

	/**
	 * True only when sequence is non-null and the name neither matches the pattern built around
	 * the sequence nor equals the exact name built from it.
	 */
	private Boolean acceptsEntry(String name, Integer sequence)
	{
		if (sequence != null &&
			!name.matches(strings[0] + sequence + strings[1]) &&
			!name.equals(strings[2] + sequence + strings[3]))
		{
			return true;
		}
		return false;
	}

	private void extractGzip(File sourceFile) throws IOException {
	    String extractedFileName = fileName;
		byte[] buffer = new byte[1024];

		String name = sourceFile.getName();
		// Certain source names are replaced by the requested fileName before the extension is
		// trimmed.
		if (
		   (name.startsWith(strings[14]) || name.startsWith(strings[22])) && name.endsWith(strings[18])) {
			name = extractedFileName;
		}
        if (name.toLowerCase().lastIndexOf(strings[20]) != -1) {
            name = name.substring(0,name.lastIndexOf(strings[24]));
        }else if (name.toLowerCase().lastIndexOf(strings[17]) != -1 ) {
			name = name.substring(0,name.lastIndexOf(strings[19]));
			if(name.toLowerCase().lastIndexOf(strings[21]) == -1 ) {
				name = name.concat(strings[16]);
			}
        }


		File gztarget = new File(this.outputDir, name);
		gztarget.deleteOnExit();

		try (FileInputStream inputStream = new FileInputStream(sourceFile);
				GZIPInputStream gzipStream = new GZIPInputStream(inputStream);
				FileOutputStream outputStream = new FileOutputStream(gztarget)) {
			int size;
			// Copies in 1024-byte chunks until the stream reports end of data.
			while ((size = gzipStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, size);
			}
		}

		// Output that is itself an archive is unpacked again and then removed; if that nested step
		// throws, the intermediate file is reported instead so nothing is lost.
		try {
			if(extractNested && XmlLoader.isGzipFile(gztarget)){
				extractGzip(gztarget);
				deleteUnlessKept(gztarget);
			}else if(extractNested && XmlLoader.isZipFile(gztarget)){
				extractZip(gztarget, name);
				deleteUnlessKept(gztarget);
			}else {
				extractedFiles.add(gztarget);
			}
		}catch (IOException e){
			log.error(strings[15]+gztarget.getName()+strings[23]+e.getMessage());
			extractedFiles.add(gztarget);
		}

	}

	private void extractZip(File sourceFile, String extractedFileName) throws IOException {
		String fileName = extractedFileName.toUpperCase();
		// A zip accepted by the filter is not opened at all; it is kept for the caller unless it
		// came from a nested extraction or is the original target.
		if (fileName.endsWith(strings[12]) && filter.test(fileName, sequence)) {
			boolean isNested = sourceFile.getName().toLowerCase().endsWith(strings[10]);
			log.debug(strings[13] + extractedFileName);
			if (isNested || sourceFile.getName().equals(targetName)) {
				return;
			}
			keptFiles.add(sourceFile);
			return;
		}
		ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(sourceFile));
		ZipEntry zipEntry = null;
		while ((zipEntry = zipInputStream.getNextEntry()) != null) {
			byte[] buffer = new byte[1024];

			File zipTarget = new File(this.outputDir, zipEntry.getName());
			// Entries whose resolved path leaves outputDir, for example one named "../x", are
			// logged and skipped.
			if (!isInsideOutputDir(zipTarget)) {
				log.error("Zip entry is outside of the target directory: " + zipEntry.getName());
				continue;
			}
			zipTarget.deleteOnExit();
			if (zipEntry.isDirectory()) {
				zipTarget.mkdirs();
				continue;
			}
			// Parent folders are created because a file entry can appear before or without its
			// directory entry.
			zipTarget.getParentFile().mkdirs();

			FileOutputStream fileOutputStream = new FileOutputStream(zipTarget);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, buffer.length);

			int count;
			while ((count = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
				bufferedOutputStream.write(buffer, 0, count);
			}
			bufferedOutputStream.flush();
			bufferedOutputStream.close();
			fileOutputStream.close();

            try {
                // The just-written entry is probed so nested archives can be unpacked recursively.
                if(extractNested && XmlLoader.isZipFile(zipTarget)){
                	extractZip(zipTarget, zipTarget.getName());
                	deleteUnlessKept(zipTarget);
                }else if(extractNested && XmlLoader.isGzipFile(zipTarget)){
                	extractGzip(zipTarget);
                	deleteUnlessKept(zipTarget);
                }else {
                	extractedFiles.add(zipTarget);
                }
            }catch (IOException e){
                log.error(strings[9]+zipTarget.getName()+strings[11]+e.getMessage());
                extractedFiles.add(zipTarget);
            }
        }
		zipInputStream.close();
	}
	private boolean isInsideOutputDir(File target) throws IOException {
		String base = this.outputDir.getCanonicalPath();
		String path = target.getCanonicalPath();
		// The separator is appended so a sibling such as /tmp/5x is not taken as inside /tmp/5.
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	/**
	 * Kept files must survive because they are returned to the caller; if deleting fails now,
	 * removal is deferred to JVM exit.
	 */
	private void deleteUnlessKept(File f) {
		if(!keptFiles.contains(f)) {
			if(!f.delete()) {
				f.deleteOnExit();
			}
		}
	}
	/**
	 * Returns the live list, so callers see the same instance the unpacker filled.
	 */
	public List<File> getExtractedFiles() {
		return extractedFiles;
	}

	public File getSourceFile() {
		return  sourceFile;
	}

	private static final String[] strings;

	// XORs each character with a key that repeats every five characters
	private static String decode(String encoded) {
		char[] cs = encoded.toCharArray();
		int j = 0;
		while (j < cs.length) {
			int key;
			switch (j % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 23;
					break;
			}
			cs[j] ^= key;
			j++;
		}
		return new String(cs).intern();
	}

	static {
		SPARE_TAG = decode("");
		SPARE_TOKEN = decode("");
		SPARE_LABEL = decode("");
		SPARE_TEXT = decode("");
		SPARE_MARKER = decode("");
		// Builds the message and pattern table used by the extraction methods, indexed 0 to 24.
		String[] s = new String[25];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");
		s[4] = decode("");
		s[5] = decode("");
		s[6] = decode("");
		s[7] = decode("");
		s[8] = decode("");
		s[9] = decode("");
		s[10] = decode("");
		s[11] = decode("");
		s[12] = decode("");
		s[13] = decode("");
		s[14] = decode("");
		s[15] = decode("");
		s[16] = decode("");
		s[17] = decode("");
		s[18] = decode("");
		s[19] = decode("");
		s[20] = decode("");
		s[21] = decode("");
		s[22] = decode("");
		s[23] = decode("");
		s[24] = decode("");
		strings = s;
	}
}
