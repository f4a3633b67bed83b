/*
 * Runs a frequency-difference scenario over a BTS connection, downloads the XML files the BTS
 * lists, parses their records into FrequencyDifferenceRecord objects and hands them to a
 * ProgressReporter, and later copies the downloaded files into a snapshot. start() marks the
 * scenario running, registers the object with CoreAssetHelper as a Savable and runs
 * executeScenario(true) on a background task, which fills savedFiles and also pendingFiles. When a
 * snapshot is taken, save() copies either the remembered files or the files of a fresh
 * executeScenario(false) run into a folder under the snapshot location, reporting progress to the
 * SnapshotProcessor. In offline mode the scenario reads stored files from a runtime folder instead
 * of talking to the BTS. The running and cancelled flags, the scenario id and both file maps are
 * shared between the calling thread and the background tasks.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.FileListMessage;
import com.nokia.em.bts.coreasset.message.StartScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.snapshot.Savable;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProcessor;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.bts.rp.master.tool.XmlLoader;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.session.SnapshotSession;
import com.nokia.em.poseidon.util.NumberCheck;
import com.nokia.em.poseidon.util.TempFileProtectService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FrequencyDifferenceSaver implements Scenario, Savable {
   private FileTransferService fileTransfer;
   private BtsConnection connection;
   private ProgressReporter reporter;
   /**
    * Stays -1 until executeScenario creates a scenario; the finally block there deletes the
    * scenario only when the id is above -1.
    */
   private int scenarioId = -1;
   /**
    * Set under lock by start() and cleared by ScenarioTask when its run ends, so a second start()
    * while a run is in progress throws.
    */
   boolean running = false;
   /**
    * Set by stop() and checked after the first BTS response and after each file acknowledgement,
    * so a cancel takes effect between steps, not in the middle of a transfer.
    */
   private boolean cancelled = false;
   /**
    * Shared by every instance and parse call; parsing holds its monitor because SimpleDateFormat
    * keeps mutable state and is not thread-safe.
    */
   private static final SimpleDateFormat DATE_FORMAT;
   /**
    * Maps each local received file to the bare file name it gets in the snapshot folder; cleared
    * at the start of every online scenario run and refilled as files arrive.
    */
   private Map<File, String> savedFiles = new HashMap<>();
   /**
    * Passed to the snapshot processor as the timeout when the copy task starts.
    */
   private static final int TIMEOUT_MS = 10000;
   private BtsMessage.NodeType messageMode;
   private Logger log;
   /**
    * Files kept from the last run started with rememberFiles set; a save at AVAILABLE_DATA level
    * copies these instead of running the scenario again.
    */
   private Map<File, String> pendingFiles;
   /**
    * Guards only the check-and-set of running in start().
    */
   private Object lock;
   /**
    * Null unless the six-argument constructor supplies it; it is passed unchanged in the
    * StartScenarioMessage.
    */
   private String sourceFilter;
   /**
    * An empty name selects the default saving description and adds no name to the storage and
    * output paths.
    */
   private String folderName;
   public static int controlFlag;
   private static final String[] STRINGS;

   static {
      // the class's string literals are stored encoded and decoded once at class load
      String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
      };
      // Entries are decoded in array order, so each STRINGS index matches the same encoded index.
      STRINGS = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         STRINGS[index] = decode(encoded[index]);
      }
      // The date pattern and time zone used to parse record timestamps both come from decoded
      // values.
      DATE_FORMAT = new SimpleDateFormat(STRINGS[58]);
      DATE_FORMAT.setTimeZone(TimeZone.getTimeZone(decode("")));
   }

   /**
    * XORs each character with one of five masks chosen by position modulo 5, so index 7 uses the
    * mask for remainder 2, which is 16; applying the same function twice returns the input. The
    * result is interned.
    */
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int mask;
         switch (index % 5) {
            case 0:
               mask = 49;
               break;
            case 1:
               mask = 57;
               break;
            case 2:
               mask = 16;
               break;
            case 3:
               mask = 83;
               break;
            default:
               mask = 120;
               break;
         }
         chars[index] = (char) (chars[index] ^ mask);
      }
      return new String(chars).intern();
   }

   /**
    * Defaults the node type to BTS and the folder name to empty; the longer constructors chain
    * here and then override those values.
    */
   public FrequencyDifferenceSaver(BtsConnection connection, FileTransferService fileTransfer, ProgressReporter reporter) {
      super();
      this.messageMode = BtsMessage.NodeType.BTS;
      this.pendingFiles = new HashMap<>();
      this.lock = new Object();
      this.folderName = "";
      this.log = Logger.getLogger(this.getClass());
      this.reporter = reporter;
      this.connection = connection;
      this.fileTransfer = fileTransfer;
      if (controlFlag != 0) {
         CoreAssetHelper.enabled = !CoreAssetHelper.enabled;
      }

   }

   public FrequencyDifferenceSaver(BtsConnection connection, FileTransferService fileTransfer, ProgressReporter reporter, BtsMessage.NodeType mode) {
      this(connection, fileTransfer, reporter);
      this.messageMode = mode;
   }

   public FrequencyDifferenceSaver(BtsConnection connection, FileTransferService fileTransfer, ProgressReporter reporter, BtsMessage.NodeType mode, String sourceFilter, String folderName) {
      this(connection, fileTransfer, reporter, mode);
      this.sourceFilter = sourceFilter;
      this.folderName = folderName;
   }

   /**
    * Reads every file in the runtime storage folder for this folder name, unpacks and parses each,
    * and reports all records together. A file that fails to unpack or parse is logged and skipped,
    * so the report can be partial or empty. A missing folder, where listFiles returns null,
    * reports status 1 instead of data.
    */
   private void loadFromDisk() {
      File[] files = (new File(CoreAssetHelper.getRuntimeUrl().getFile() + CoreAssetHelper.FILE_SEPARATOR + STRINGS[5] + CoreAssetHelper.FILE_SEPARATOR + this.getFolderName())).listFiles();
      List<FrequencyDifference> differences = new ArrayList<>();
      if (files != null) {
         this.log.debug(STRINGS[6] + files.length + STRINGS[4]);

         for (File file : files) {
            try {
               File unpacked = XmlLoader.unpack(file);
               differences.addAll(this.parseFrequencyDifferences(XmlLoader.load(unpacked.getAbsolutePath())));
               this.log.debug(STRINGS[3] + unpacked.getName());
            } catch (Exception e) {
               this.log.error(STRINGS[1], e);
            }
         }

         this.log.debug(STRINGS[0]);
         this.reporter.reportData(differences.toArray(new FrequencyDifference[0]));
      } else {
         this.log.debug(STRINGS[2]);
         this.reporter.reportStatus(1);
      }

   }

   /**
    * Builds one record per matching element under the given root. Only child elements with content
    * are read, and each value is the text of the first child. Fields that are missing keep their
    * defaults: null for the floats, -1 for the ints, and the current time for the date. A record
    * that throws while being read is logged and dropped, and parsing goes on with the next one.
    */
   protected List<FrequencyDifference> parseFrequencyDifferences(Element element) {
      if (element == null) {
         log.error(STRINGS[57]);
         return new ArrayList<>();
      }
      List<FrequencyDifference> result = new ArrayList<>();

      NodeList singleRecords = element.getElementsByTagName(STRINGS[34]);
      for (int singleRecordNodeIdx = 0; singleRecordNodeIdx < singleRecords.getLength(); singleRecordNodeIdx++) {
         try {
            NodeList childNodes = singleRecords.item(singleRecordNodeIdx).getChildNodes();
            Float chSongFrequency = null;
            int rxSetId = -1;
            int freqGid = -1;
            Float measuredSelectedCarrierPower = null;
            int mimoModeCode = -1;
            Date messageDate = new Date();
            int duplicateUnassignedPriority = -1;
            Float expectedMeasuredCarrierPower = null;
            Map<String, Integer> cells = new LinkedHashMap<>();

            for (int childNodesIdx = 0; childNodesIdx < childNodes.getLength(); childNodesIdx++) {
               Node singleData = childNodes.item(childNodesIdx);
               if (singleData.hasChildNodes()) {
                  String name = singleData.getNodeName();
                  String value = singleData.getFirstChild().getNodeValue();
                  // A float that does not parse leaves the frequency null and is not logged.
                  if (name.equalsIgnoreCase(STRINGS[51])) {
                     try {
                        chSongFrequency = Float.parseFloat(value);
                     } catch (Exception e) {
                        // an unparsable value leaves the field unset
                     }
                  } else if (name.equalsIgnoreCase(STRINGS[38])) {
                     try {
                        rxSetId = Integer.parseInt(value);
                     } catch (Exception e) {
                        log.error(STRINGS[43]);
                        // -2 separates a present but unparsable id from a missing one, which stays
                        // -1.
                        rxSetId = -2;
                     }
                  } else if (name.equalsIgnoreCase(STRINGS[53])) {
                     try {
                        freqGid = Integer.parseInt(value);
                     } catch (Exception e) {
                        // An unparsable group id is logged but keeps the -1 default, the same as a
                        // missing one.
                        log.error(STRINGS[35]);
                     }
                  } else if (name.equalsIgnoreCase(STRINGS[33])) {
                     try {
                        synchronized (DATE_FORMAT) {
                           messageDate = DATE_FORMAT.parse(value);
                        }
                     } catch (Exception e) {
                        log.error(STRINGS[46], e);
                     }
                  } else if (name.equalsIgnoreCase(STRINGS[44])) {
                     try {
                        measuredSelectedCarrierPower = Float.parseFloat(value);
                     } catch (Exception e) {
                        log.error(STRINGS[50]);
                     }
                  } else if (name.equalsIgnoreCase(STRINGS[55])) {
                     // Three recognised mode strings map to 3, 2 and 1; any other value leaves -1.
                     if (STRINGS[52].equalsIgnoreCase(value)) {
                        mimoModeCode = 3;
                     } else if (STRINGS[48].equalsIgnoreCase(value)) {
                        mimoModeCode = 2;
                     } else if (STRINGS[37].equalsIgnoreCase(value)) {
                        mimoModeCode = 1;
                     }
                  } else if (name.equalsIgnoreCase(STRINGS[47])) {
                     // Two strings share the value 5, and two more give 4 and 7; unrecognised text
                     // leaves -1.
                     if (STRINGS[39].equalsIgnoreCase(value) || STRINGS[40].equalsIgnoreCase(value)) {
                        duplicateUnassignedPriority = 5;
                     } else if (STRINGS[49].equalsIgnoreCase(value)) {
                        duplicateUnassignedPriority = 4;
                     } else if (STRINGS[45].equalsIgnoreCase(value)) {
                        duplicateUnassignedPriority = 7;
                     }
                  } else if (name.equalsIgnoreCase(STRINGS[56])) {
                     // A value that NumberCheck rejects becomes NaN rather than staying null, so a
                     // present but non-numeric field can be told apart from a missing one.
                     if (NumberCheck.isNumeric(value)) {
                        expectedMeasuredCarrierPower = Float.parseFloat(value);
                     } else {
                        expectedMeasuredCarrierPower = Float.NaN;
                     }
                  } else if (name.equalsIgnoreCase(STRINGS[41])) {
                     // Each carrier child carrying the named attribute adds an entry keyed by that
                     // attribute's value, with its integer text as the value. The map keeps
                     // insertion order, and a repeated key overwrites the earlier carrier number.
                     // A bad carrier is logged and skipped without dropping the record.
                     NodeList carriers = singleData.getChildNodes();
                     for (int carrierIdx = 0; carrierIdx < carriers.getLength(); ++carrierIdx) {
                        Node carrier = carriers.item(carrierIdx);
                        if (carrier.hasChildNodes()) {
                           Node attribute = carrier.getAttributes().getNamedItem(STRINGS[36]);
                           if (attribute != null) {
                              try {
                                 String ipCell = attribute.getNodeValue();
                                 Integer ipCellCarrier = Integer.valueOf(carrier.getFirstChild().getNodeValue());
                                 if (ipCell.startsWith("")) {
                                    ipCell = "" + ipCell.substring(1);
                                 } else if (ipCell.startsWith("")) {
                                    ipCell = "" + ipCell.substring(1);
                                 }
                                 cells.put(ipCell, ipCellCarrier);
                              } catch (Exception e) {
                                 log.error(STRINGS[42], e);
                              }
                           }
                        }
                     }
                  }
               }
            }
            FrequencyDifferenceRecord record = new FrequencyDifferenceRecord(chSongFrequency, rxSetId, freqGid, messageDate, measuredSelectedCarrierPower, mimoModeCode, duplicateUnassignedPriority, expectedMeasuredCarrierPower, cells);
            result.add(record);
         } catch (Exception e) {
            log.error(STRINGS[54], e);
         }
      }

      return result;
   }

   @Override
   public void start() {
      // The check and the set happen under one lock, so two concurrent start() calls cannot both
      // pass.
      synchronized (this.lock) {
         if (this.running) {
            throw new IllegalStateException(STRINGS[8]);
         }

         this.running = true;
         this.cancelled = false;
      }
      // Registration comes before the background run, so a snapshot taken during the run already
      // sees this Savable.
      this.registerListener();

      (new ScenarioTask(this)).start();
   }

   @Override
   public boolean stop() {
      // Sets the flag before interrupting, so the worker sees the cancel once the blocked receive
      // returns. The interrupt uses the current scenario id, which is -1 if no scenario has been
      // created yet. Always returns true.
      this.cancelled = true;
      this.connection.interruptScenario(this.scenarioId);
      return true;
   }

   /**
    * Always returns a single task whose description matches the one later passed to the
    * processor's startTask and updateTask calls.
    */
   public Collection getSavingTasks(SnapshotSession level) {
      String description = this.getSavingDescription();
      List<String> tasks = new ArrayList<>();
      tasks.add(description);
      return tasks;
   }

   private String getSavingDescription() {
      if (this.folderName.isEmpty()) {
         return STRINGS[19];
      }
      // The folder name is formatted into the decoded pattern as its argument.
      return MessageFormat.format(STRINGS[20], this.folderName);
   }

   public boolean isLocalisationRequired() {
      return true;
   }

   /**
    * Returns at once; the copy runs on a BackgroundTask, and the processor learns the outcome
    * through its callbacks.
    */
   public void save(final String url, final SnapshotSession level, final SnapshotProcessor processor) {
      (new BackgroundTask() {
         protected Object doInBackground() {
            return FrequencyDifferenceSaver.this.copySavedFiles(url, level, processor);
         }
      }).start();
   }

   /**
    * At AVAILABLE_DATA level the files remembered from the last background run are reused. Any
    * other level reruns the scenario with rememberFiles false, which refills savedFiles only and
    * leaves pendingFiles alone. A failed rerun reports status 4 and finishes before the copy task
    * is started. Each file is copied to the output folder under its remote base name, and
    * taskFinished is called on every path that returns normally.
    */
   protected Object copySavedFiles(String url, SnapshotSession level, SnapshotProcessor processor) {
      try {
         if (SnapshotSession.AVAILABLE_DATA == level) {
            this.savedFiles.clear();
            this.savedFiles.putAll(this.pendingFiles);
         } else {
            this.cancelled = false;
            if (!this.executeScenario(false)) {
               processor.updateTask(this.getSavingDescription(), 4, this.isLocalisationRequired());
               this.log.error(STRINGS[12]);
               processor.taskFinished(this);
               return null;
            }
         }

         processor.startTask(this.getSavingDescription(), 7, TIMEOUT_MS, this.isLocalisationRequired());
         boolean failed = false;

         // A target without a parent, or whose parent cannot be created and is not already a
         // directory, is skipped without any status update.
         for (File source : this.savedFiles.keySet()) {
            Path targetPath = Paths.get(this.getOutputDirectory(url), this.savedFiles.get(source));
            Optional<String> parent = this.getParentDirectory(targetPath);
            if (!parent.isPresent()) {
               continue;
            }
            File parentDirectory = new File(parent.get());
            if (!parentDirectory.mkdirs() && !parentDirectory.isDirectory()) {
               continue;
            }
            File target = new File(targetPath.toString());
            FileInputStream input = null;
            FileOutputStream output = null;
            boolean copied = false;

            try {
               try {
                  input = new FileInputStream(source);
                  // Append is false, so an existing file of the same name in the snapshot is
                  // overwritten.
                  output = new FileOutputStream(target, false);
                  byte[] buffer = new byte[4096];

                  int read;
                  while ((read = input.read(buffer)) > 0) {
                     output.write(buffer, 0, read);
                  }
                  copied = true;
               } catch (Exception e) {
                  // Once set, failed stays set for the rest of the loop, so no later file sends
                  // the status 8 update.
                  failed = true;
                  processor.updateTask(this.getSavingDescription(), 4, this.isLocalisationRequired());
                  this.log.error(STRINGS[17] + source.getName());
               }
            } catch (Throwable t) {
               if (output != null) {
                  output.close();
               }
               if (input != null) {
                  input.close();
               }
               if (!failed) {
                  processor.updateTask(this.getSavingDescription(), 8, this.isLocalisationRequired());
               }
               this.log.debug(STRINGS[14] + source.getName() + STRINGS[9]);
               throw t;
            }

            if (output != null) {
               output.close();
            }
            if (input != null) {
               input.close();
            }
            if (!failed) {
               processor.updateTask(this.getSavingDescription(), 8, this.isLocalisationRequired());
            }
            if (copied) {
               this.log.debug(STRINGS[16] + source.getName() + STRINGS[10]);
            } else {
               this.log.debug(STRINGS[13] + source.getName() + STRINGS[11]);
            }
         }

         // With nothing to copy, status 8 is still sent once, so the started task gets a final
         // update.
         if (this.savedFiles.isEmpty()) {
            processor.updateTask(this.getSavingDescription(), 8, this.isLocalisationRequired());
            this.log.debug(STRINGS[15]);
         }
      } catch (Exception e) {
         // Any Exception from the scenario rerun or the copy loop, including one from closing a
         // stream, reports status 4 and falls through to taskFinished.
         processor.updateTask(this.getSavingDescription(), 4, this.isLocalisationRequired());
         this.log.error(STRINGS[18], e);
      }

      processor.taskFinished(this);
      return null;
   }

   private Optional<String> getParentDirectory(Path path) {
      // Example: the path out/a.xml gives "out", while a bare a.xml has no parent and gives empty.
      return Optional.ofNullable(path.getParent()).map(parent -> parent.toString());
   }

   private String getOutputDirectory(String url) {
      String trimmed = url.replaceFirst("", "");
      // The result is the trimmed url, then the decoded segment, then the separator, then the
      // folder name with spaces removed. Paths.get then adds the file name.
      return trimmed + STRINGS[7] + CoreAssetHelper.FILE_SEPARATOR + this.getFolderName();
   }

   private String getFolderName() {
      // Removes every space, so "Site A" becomes "SiteA"; the storage and output paths both use
      // this form.
      return this.folderName.isEmpty() ? this.folderName : this.folderName.replace(" ", "");
   }

   /**
    * Within this class, this is the only place that unregisters the Savable that start()
    * registered.
    */
   public void cancel(SnapshotProcessor processor) {
      this.stop();
      this.unregisterListener();
      processor.taskCancelled(this);
   }

   public int getSavingPriority() {
      return 2;
   }

   public void stopProcess(int process) {
   }

   /**
    * Returns true after any offline load, even a failed one, and online only after every listed
    * file has been received, acknowledged, unpacked and parsed. Each early return sends one
    * reporter status and can leave savedFiles partly filled. The finally block deletes any created
    * scenario on every exit path, including exceptions.
    */
   public Boolean executeScenario(boolean rememberFiles) {
      if (CoreAssetHelper.isOfflineMode()) {
         this.log.debug(STRINGS[26]);
         this.loadFromDisk();
         return true;
      }

      try {
         this.scenarioId = this.connection.createScenario();
         StartScenarioMessage startMessage = new StartScenarioMessage(this.scenarioId, this.messageMode, this.sourceFilter);
         this.connection.sendToBTS(startMessage);
         // Waits up to 60 seconds for the first reply. savedFiles is cleared only after this
         // returns, so a blocked wait leaves the previous mapping in place.
         BtsMessage response = this.connection.receiveFromBTS(this.scenarioId, 60000L);
         this.savedFiles.clear();
         boolean startReported = false;
         if (this.cancelled) {
            return false;
         }

         // A successful FaultMessage only confirms the start; the file list is then read from a
         // second receive, again with a 60 second limit.
         if (response instanceof FaultMessage) {
            FaultMessage fault = (FaultMessage) response;
            if (fault.isSuccessful()) {
               this.reporter.reportStarted();
               startReported = true;
               response = this.connection.receiveFromBTS(this.scenarioId, 60000L);
            } else {
               this.reporter.reportStatus(5);
               this.log.error(STRINGS[31] + fault.getReason());
               return false;
            }
         }

         if (response instanceof ErrorMessage) {
            this.log.error(STRINGS[25]);
            this.reporter.reportStatus(6);
            if (rememberFiles) {
               // Only a remembering run clears pendingFiles, so a failed snapshot rerun keeps the
               // files from the last background run.
               this.pendingFiles.clear();
            }
            return false;
         }

         if (response instanceof FileListMessage) {
            List entries = ((FileListMessage) response).getEntries();
            if (entries.size() > 0) {
               // Prevents a second reportStarted when the FaultMessage branch has already sent
               // one.
               if (!startReported) {
                  this.reporter.reportStarted();
               }
               List<FrequencyDifference> differences = new ArrayList<>();
               if (rememberFiles) {
                  this.pendingFiles.clear();
               }

               this.log.debug(STRINGS[27] + entries.size() + STRINGS[21]);

               for (Object entry : entries) {
                  FileTransferInfo info = (FileTransferInfo) entry;
                  FileTransfer transfer = this.connection.getFileTransferFactory().createFileTransfer();
                  transfer.setInfo(info);
                  this.log.debug(STRINGS[30] + info.getPath());

                  try {
                     File received = transfer.transfer(this.fileTransfer);
                     if (received == null || info.getPath() == null) {
                        this.reporter.reportStatus(1);
                        return false;
                     }

                     // The key is the local file the transfer returned and the value is the last
                     // path element of the remote path. Two remote files with the same base name
                     // map to the same target name in the snapshot.
                     this.savedFiles.put(received, (new File(info.getPath())).getName());
                     TempFileProtectService protectService = (TempFileProtectService) PoseidonRuntime.getInstance().getService(TempFileProtectService.class);
                     if (protectService != null) {
                        protectService.protect(received);
                     }

                     if (rememberFiles) {
                        this.pendingFiles.put(received, (new File(info.getPath())).getName());
                     }

                     // Each file is acknowledged by its path before the cancel check, so the BTS
                     // gets the acknowledgement even when the run stops here.
                     CabinetSelectMessage ack = new CabinetSelectMessage(this.scenarioId, new String[]{info.getPath()});
                     this.connection.sendToBTS(ack);
                     if (this.cancelled) {
                        this.reporter.reportStatus(2);
                        return false;
                     }

                     File unpacked = XmlLoader.unpack(received);
                     if (unpacked == null) {
                        if (rememberFiles) {
                           // An unpack failure reports status 5 only on remembering runs; a
                           // snapshot rerun returns false without a status.
                           this.reporter.reportStatus(5);
                        }
                        return false;
                     }

                     differences.addAll(this.parseFrequencyDifferences(XmlLoader.load(unpacked.getAbsolutePath())));
                     this.log.debug(STRINGS[23] + info.getPath());
                  } catch (FileTransferException e) {
                     this.log.error(STRINGS[29] + info.getPath() + STRINGS[32], e);
                     // The failed path is still acknowledged before status 3 is reported.
                     CabinetSelectMessage ack = new CabinetSelectMessage(this.scenarioId, new String[]{info.getPath()});
                     this.connection.sendToBTS(ack);
                     this.reporter.reportStatus(3);
                     return false;
                  }
               }

               this.reporter.reportData(differences.toArray(new FrequencyDifference[0]));
               this.log.debug(STRINGS[24] + differences.size() + STRINGS[28]);
               return true;
            }

            // An empty list is acknowledged with an empty path array before status 1 is reported.
            CabinetSelectMessage emptyAck = new CabinetSelectMessage(this.scenarioId, new String[0]);
            this.connection.sendToBTS(emptyAck);
            this.reporter.reportStatus(1);
            return false;
         }

         if (response == null) {
            this.reporter.reportStatus(2);
            return false;
         }

         // Any other message type, including a FaultMessage followed by a reply that is neither an
         // ErrorMessage nor a FileListMessage, ends here with status 0.
         this.log.error(STRINGS[22]);
         this.reporter.reportStatus(0);
         return false;
      } finally {
         if (this.scenarioId > -1) {
            this.connection.deleteScenario(this.scenarioId);
         }
      }
   }

   public void unregisterListener() {
      CoreAssetHelper.unregisterSavable(this);
   }

   public void registerListener() {
      CoreAssetHelper.registerSavable(this);
   }

   public BtsMessage.NodeType getMode() {
      return this.messageMode;
   }

   public void setMode(BtsMessage.NodeType mode) {
      this.messageMode = mode;
   }

   public Map<File, String> getSavedFiles() {
      // Returns the live map, so changes made by the caller affect what a later save copies.
      return this.savedFiles;
   }

   private static class ScenarioTask extends BackgroundTask {
      private final FrequencyDifferenceSaver saver;

      public ScenarioTask(FrequencyDifferenceSaver saver) {
         this.saver = saver;
      }

      /**
       * Runs with rememberFiles true, so a later AVAILABLE_DATA save can reuse the downloaded
       * files. Running is cleared in finally, so start() can be called again after an exception.
       */
      protected Object doInBackground() {
         try {
            this.saver.executeScenario(true);
         } finally {
            this.saver.running = false;
         }
         return null;
      }
   }
}
