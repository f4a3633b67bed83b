/*
 * Runs a file upload to the BTS on a background thread and reports the outcome through the owning
 * scenario's listener. It reads its inputs (connection, file path, priority, target, timeout,
 * logger) from the FileUploadScenario it was built with, and writes the temp directory and temp
 * file back into that scenario. A copy of the file goes into a timestamped temp directory, and a
 * transfer server is prepared on the source file's folder. A FileListMessage is then sent under a
 * fresh command id, and the reply decides the reported status. Log texts come from a table the
 * static initializer fills when the class loads.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import java.io.File;
import java.nio.file.Files;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.util.TempFileProtectService;
import com.nokia.em.poseidon.util.file.FileUtils;

class TransferTask extends BackgroundTask {

    /**
     * Owning scenario; shared state is read from it and written back to it without
     * synchronization.
     */
    final FileUploadScenario outer;
    FileTransferServer fileTransfer;

    TransferTask(FileUploadScenario outer) {
        this.outer = outer;
    }

    protected Object doInBackground() {
        // Offline mode reports status 85 and succeeds without any transfer; this return is outside
        // the try, so closeTransfer is not called.
        if (CoreAssetHelper.isOfflineMode()) {
        	outer.logger.debug(messages[2]);
            outer.listener.reportStatus(85, -1, "");
            return true;
        }
        try {
            int commandId;

            String localIpAddress = outer.btsConnection.getLocalIPAddress();

            File src = new File(outer.filePath);
            String tempBaseDir = System.getProperty(messages[3]);
            if (!tempBaseDir.endsWith("") && !tempBaseDir.endsWith("")) {
                tempBaseDir = tempBaseDir + CoreAssetHelper.FILE_SEPARATOR;
            }
            // The current time in milliseconds names the directory, so runs started within the
            // same millisecond share one directory.
            String tempFileDir = tempBaseDir + System.currentTimeMillis();
            outer.tempDir = new File(tempFileDir);
            
			// A failure to create the directory is only logged, and the run goes on; the later
			// copy then fails and lands in the outer catch.
			try {
				Files.createDirectories(outer.tempDir.toPath());
			} catch (Exception e) {
				outer.logger.error(messages[0] + tempFileDir, e);
			}
			outer.tempDir.deleteOnExit();

            outer.tempFile = new File(tempFileDir + CoreAssetHelper.FILE_SEPARATOR + outer.fileName);

            FileUtils.copy(outer.tempFile, src);

            outer.tempFile.deleteOnExit();

            // Protection is optional: the step is skipped when the runtime offers no
            // TempFileProtectService.
            TempFileProtectService tempFileProtectService = (TempFileProtectService) PoseidonRuntime.getInstance().getService(TempFileProtectService.class);
            if (tempFileProtectService != null) {
                tempFileProtectService.protect(outer.tempFile);
            }
            commandId = outer.btsConnection.createScenario();
            fileTransfer = outer.btsConnection.getFileTransferFactory().createFileTransfer();
			// The server is prepared on the source file's parent folder, and the FileTransferInfo
			// names the source file, not the temp copy.
			fileTransfer.prepare(new FileTransferAdapter(), src.getParent());
            FileTransferInfo ftInfo = new FileTransferInfo(src.getName(), localIpAddress, fileTransfer.getUser(), fileTransfer.getPassword().toCharArray());

            try {
            	int port = fileTransfer.getPort();
            			
            // When the port is not 0x15 it is appended to the host; a failure reading the port
            // returns false, though the finally block still runs.
            if (port != 0x15)
                ftInfo.setHost(ftInfo.getHost() + "" + port);
            } catch (Exception e) {
            	outer.logger.error(messages[8], e);
            	return false;
            }
            FileListMessage fileMsg;
            // An explicit transfer mode (anything but -1) takes precedence; only then are the
            // checksum and target options considered.
            if (outer.transferMode != -1) {
                fileMsg = new FileListMessage(commandId, ftInfo, outer.priority, outer.transferMode);
            } else {
                if (outer.useChecksum) {
                    fileMsg = new FileListMessage(commandId, ftInfo, outer.priority, outer.computeChecksum(src), outer.target);
                } else {
                    fileMsg = new FileListMessage(commandId, ftInfo, outer.priority, outer.target);
                }
            }
            outer.btsConnection.sendToBTS(fileMsg);
            BtsMessage replyMsg = outer.btsConnection.receiveFromBTS(commandId, outer.timeout);
            // The command id is released once receiveFromBTS returns, before the reply is
            // examined.
            outer.btsConnection.deleteScenario(commandId);
            if (replyMsg instanceof CabinetSelectMessage) {
                CabinetSelectMessage cabinetSelectMessage = (CabinetSelectMessage) replyMsg;
                int result = cabinetSelectMessage.getResult();
                // Only result 0x24 counts as success; any other CabinetSelectMessage result is
                // passed to the listener as the status, with its detail code and text.
                if (result == 0x24) {
                    outer.listener.reportCompleted(outer.filePath, cabinetSelectMessage.getDetailCode()
                                    , cabinetSelectMessage.getDetailText());
                    outer.logger.debug(messages[1] + outer.filePath);
                    return true;
                }
                outer.logger.debug(messages[5] + result);
                outer.listener.reportStatus(result, cabinetSelectMessage.getDetailCode(), cabinetSelectMessage.getDetailText());
            } else if (replyMsg instanceof ErrorMessage) {
                outer.logger.warn(messages[6]);
                outer.listener.reportStatus(68, -1, "");
            } else {
                outer.logger.error(messages[7]);
                outer.listener.reportStatus(28, -1, "");
            }
        } catch (Exception ex) {
        	outer.logger.error(messages[4] + ex.getMessage());
            outer.listener.reportStatus(30, -1, "");
        } finally {
            outer.closeTransfer(fileTransfer);
        }
        // Reached on every path except the success and offline returns.
        return false;
    }
    
    /**
     * Nine log texts, indexed by the calls in doInBackground.
     */
    private static final String[] messages = new String[9];
    
    static {
    	String[] buffer = messages;
    	String tmp = "";
    	int index = -1;
    	// Each pass XORs the chars of tmp with a key that repeats every five positions, then
    	// stores the result in the slot that index selects. Index starts at -1, so the default
    	// branch fills slot 0, and each case then moves one slot up.
    	decode: while (true) {
    		int i = index;
    		char[] car = tmp.toCharArray();
    		for (int j = 0, len = car.length; j < len; j++) {
    			car[j] = (char) (car[j] ^ (int) (j % 5 != 0
          ? (j % 5 != 1
            ? (j % 5 != 2
              ? (j % 5 != 3 ? 64 : 25)
              : 56)
            : 92)
          : 107));
    		}
    		String s = new String(car).intern();
    		switch (i) {
    		case 0:
    			buffer[1] = s;
    			tmp = "";
    			index = 1;
    			break;
    		case 1:
    			buffer[2] = s;
    			tmp = "";
    			index = 2;
    			break;
    		case 2:
    			buffer[3] = s;
    			tmp = "";
    			index = 3;
    			break;
    		case 3:
    			buffer[4] = s;
    			tmp = "";
    			index = 4;
    			break;
    		case 4:
    			buffer[5] = s;
    			tmp = "";
    			index = 5;
    			break;
    		case 5:
    			buffer[6] = s;
    			tmp = "";
    			index = 6;
    			break;
    		case 6:
    			buffer[7] = s;
    			tmp = "";
    			index = 7;
    			break;
    		case 7:
    			buffer[8] = s;
    			// After slot 8 is filled the labeled break leaves the loop, so all nine slots are
    			// set once.
    			break decode;
    		default:
    			buffer[0] = s;
    			tmp = "";
    			index = 0;
    			break;
    		}
    	}
    }
}
