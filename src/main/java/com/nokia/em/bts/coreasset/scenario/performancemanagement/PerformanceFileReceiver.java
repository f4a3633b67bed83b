package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.NotificationListener;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.PerformanceNotification;
import com.nokia.em.poseidon.util.file.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * This is the base class for Performance file receiver. Receives and transfers
 * performance files from BTS.
 *
 */
public class PerformanceFileReceiver implements NotificationListener
{
	// Encoded texts used for logging and handler lookup
	private static final String[] STRINGS = {
		decode("", 113, 95, 18, 79, 82),
		decode("", 113, 95, 18, 79, 82),
		decode("", 113, 95, 18, 79, 82),
		decode("", 113, 95, 18, 79, 82),
		decode("", 113, 95, 18, 79, 82),
		decode("", 113, 95, 18, 79, 82),
		decode("", 113, 95, 18, 79, 82)
	};

	private final Executor executor = Executors.newSingleThreadExecutor();

	private String defaultKey = STRINGS[6];

    private Logger log = Logger.getLogger(this.getClass());

	// Handlers for different Performance related files.
	private Map handlersByName = null;

	private FileResolver fileResolver = new DefaultFileResolver();
	
	private BtsConnection connection;

	private PerformanceRequest listener;

	private Optional<PerformanceStart> statusListener = Optional.empty();

    public PerformanceFileReceiver(BtsConnection conn)
    {
        handlersByName = new HashMap();
        this.connection = conn;
        connection.subscribeNotification(this);
    }

	/**
     * detaches the class for using events from BTS
	 */
	public void detach()
	{
        connection.unsubscribeNotification(this);
		handlersByName.clear();
	}

	public void setConnection(BtsConnection conn)
	{
		this.connection = conn;
		connection.subscribeNotification(this);
	}

	public void setFileResolver(FileResolver resolver)
	{
		this.fileResolver = resolver;
	}

	public void setStatusListener(PerformanceStart listener)
	{
		this.statusListener = Optional.ofNullable(listener);
	}

	public FileResolver getFileResolver() { return fileResolver; }
	
	/**
     * Registers a handler for some file name.
     * <p/>
     * All handlers should be registered (on startup for example) according to their
     * file names.
	 *
     * @param name the name of the file to be handled by the handler
     * @param handler the handler for given file name
	 */
	protected void registerHandler(String name, PerformanceFileHandler handler)
	{
		// The default key is the last name registered
		defaultKey = name;

		if (!handlersByName.containsKey(name)) {
			handlersByName.put(name, handler);
		}
	}

	protected void unregisterHandler(String name)
	{
		handlersByName.remove(name);
	}

	protected void setListener(PerformanceRequest listener)
	{
		this.listener = listener;
	}

	/**
	 * Part of NotificationListener's interface.
	 * 
	 * Transfers the announced files from BTS on a background thread and
	 * afterwards sends an acknowledgment with the file names to the BTS.
	 * 
	 * @param msg
	 *            is an incoming notification from BTS.
	 */
	public void btsNotificationReceived(BtsMessage msg)
	{
		if (msg instanceof PerformanceNotification) {
			final PerformanceNotification performanceNotif = (PerformanceNotification) msg;
			executor.execute(new Runnable() {
                private final String errorMessage = decode("", 108, 59, 57, 22, 23);
				@Override
				public void run()  {
					try {
						statusListener.ifPresent(PerformanceStart::transferStarted);
						processPerformanceFiles(performanceNotif);
						statusListener.ifPresent(PerformanceStart::transferFinished);
					}catch (Exception e) {
						log.error(errorMessage, e);
					}
				}
			});
		}
	}

	private void processPerformanceFiles(PerformanceNotification msg) {

		FileTransferInfo[] fileInfos = msg.getFileInfos();
		String[] fileNames = new String[fileInfos.length];
		if (fileInfos.length > 0) {

			for (int fileNumIdx = 0; fileNumIdx < fileInfos.length; fileNumIdx++) {
				String fileName = fileInfos[fileNumIdx].getFileName();
				String shortFileName = fileName.substring(fileName.lastIndexOf("")+1);
				fileNames[fileNumIdx] = fileName;
				StringTokenizer st = new StringTokenizer(fileName, "");
				if (fileResolver.accepts(shortFileName) && 
						(st.countTokens() == 8 ||
						st.countTokens() == 7)	) {
					log.debug(STRINGS[2] + fileName);
					st.nextToken();
					st.nextToken();
					String scannerName = st.nextToken() + st.nextToken();
					String traceFileName = st.nextToken();

					if (STRINGS[1].equals(traceFileName)) {
						traceFileName = defaultKey;
					}

					PerformanceFileHandler handler = (PerformanceFileHandler) handlersByName
							.get(traceFileName);
					if (handler != null) {
						try {
							// Wait while the handler is busy
							while (handler.isBusy()) {
								try {
									Thread.sleep(60000);
								} catch (InterruptedException e) {
								}
							}

							if (handler.isOpen()) {
								handler.close();
							} else {
								handler.reset();
							}

							// Copy file from BTS
							FileTransfer fileTransfer = connection
									.getFileTransferFactory().createFileTransfer();
							fileTransfer.setInfo(fileInfos[fileNumIdx]);
							File fileFromBts = fileTransfer.transfer(handler
									.getTargetDirectory());
							
							File file = fileResolver.resolve(fileFromBts);
							if( file != null ) {
								file = FileUtils.renameFile(file, normalizePath(fileInfos[fileNumIdx].getFileName()));
							}
							if(file!=null){
								final File finalFile = file;
								statusListener.ifPresent(status -> status.fileReceived(scannerName, finalFile));
							}

							// Hand the received file over to the handler
							handler.setFile(scannerName, file);	
						} catch (FileTransferException e) {
							log.warn(STRINGS[0], e);
							handler.setStatus(10);
						}

                    } else {
						log.debug(STRINGS[4] + traceFileName + STRINGS[3]);
						listener.handlerMissing();
					}
				} else {
					log.warn(STRINGS[5] + fileName);
				}
			}
		}

		int traceId = msg.getTraceId();
		CabinetSelectMessage ack = new CabinetSelectMessage(traceId,
				fileNames);

        // Acknowledgment
        connection.sendToBTS(ack);
    }

	private String normalizePath(String path) {
		return FileUtils.getBaseName(new File(path));
	}

	// XORs each character with the key value selected by its position
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ key);
		}
		return new String(chars).intern();
	}
}
