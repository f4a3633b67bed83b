/*
 * Declares one factory method for each way of building a Scenario, which the caller then drives
 * through start() and stop(). Methods are told apart mainly by the type of their first parameter,
 * then by arity and the remaining types, so Java overload resolution picks the target at each call
 * site. Where two methods would have the same parameter list, the extra ones are named createB or
 * createC, because Java forbids two methods with one signature. Several types share the simple
 * name ScenarioListener or ScenarioCallback; the imported one is written bare and the others are
 * written fully qualified.
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.BackhaulParameters;
import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.ScenarioConfig;
import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.ConfigParamSet;
import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.ScenarioController;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaSettings;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaControl;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.pim.monitoring.PimListener;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.AntennaResultHandler;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.CreateScenarioListener;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlot;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotFilter;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotKind;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotMode;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotRequest;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotSet;
import com.nokia.em.bts.coreasset.scenario.authentication.AuthenticationType;
import com.nokia.em.bts.coreasset.scenario.authentication.auth.AuthMethod;
import com.nokia.em.bts.coreasset.scenario.authentication.auth.AuthRequest;
import com.nokia.em.bts.coreasset.scenario.batterybackup.BatteryBackupType;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsCheckType;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsScenarioTask;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioBridge;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioListener;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestListener;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.TestCase;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.TestSettings;
import com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring.ScenarioEventHandler;
import com.nokia.em.bts.coreasset.scenario.commissioning.CommissioningListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.OperationListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileOperationType;
import com.nokia.em.bts.coreasset.scenario.fileoperation.ResultListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyListRequest;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyRequest;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyTarget;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.ProgressReporter;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.BtsControl;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwDebugControl;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.StatusHandler;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwBlockListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioObserver;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwConfig;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwAttributes;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ErrorReporter;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwItem;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwOperation;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwPortSetting;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwQuery;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwStatus;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwUnitSpec;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.StateCallback;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.StatusListener;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.ScenarioCallback;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.FileResolver;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceRequest;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceStart;
import com.nokia.em.bts.coreasset.scenario.remoteselftest.Reporter;
import com.nokia.em.bts.coreasset.scenario.remoteselftest.RemoteSelfTestOptions;
import com.nokia.em.bts.coreasset.scenario.remoteselftest.StepController;
import com.nokia.em.bts.coreasset.scenario.serviceaccount.ServiceAccountOptions;
import com.nokia.em.bts.coreasset.scenario.serviceaccount.ServiceAccountType;
import com.nokia.em.bts.coreasset.scenario.setrnd.SetRndTarget;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.TransferCallback;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.BtsCallback;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ReceiverHandle;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioEntry;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioResultHandler;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioSettings;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileRequest;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogSource;
import com.nokia.em.bts.coreasset.scenario.getbtsinfodata.BtsInfoListener;
import com.nokia.em.bts.coreasset.scenario.getbtsinfodata.BtsInfoType;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.poseidon.frameworks.raml.RamlContext;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.BiPredicate;

/**
 * Creates the scenarios: one create method per kind of scenario. Implemented by {@link ScenarioFactory}.
 */
public interface ScenarioCreator {

    /**
     * A literal null argument fits every one-argument create here, so cast it to the intended
     * parameter type to reach a specific overload.
     */
    Scenario create(CommissioningListener request);

    /**
     * Band, Callback and Option are member types of FrequencyRequest; the next two overloads drop
     * the Option or insert a String name before the callback.
     */
    Scenario create(FrequencyRequest request, FrequencyRequest.Band band, FrequencyRequest.Callback callback, FrequencyRequest.Option option);

    Scenario create(FrequencyRequest request, FrequencyRequest.Band band, FrequencyRequest.Callback callback);

    Scenario create(FrequencyRequest request, FrequencyRequest.Band band, String name, FrequencyRequest.Callback callback);

    /**
     * cellId and sectorId are both plain ints, so passing them in swapped order still compiles.
     */
    Scenario create(HwOperation operation, HwOperation.ScenarioPhase phase, int cellId, int sectorId, HwOperation.ScenarioTrigger trigger);

    Scenario create(HwPortSetting setting, boolean active);

    /**
     * This and the next overload both take an int requestType and differ only by the first
     * parameter: BtsControl here, and the gpsmanagement ScenarioListener there.
     */
    Scenario create(BtsControl statusHandler, int requestType, boolean forceSend);

    /**
     * Written fully qualified because the bare ScenarioListener in this interface names the
     * btstests type that is imported.
     */
    Scenario create(com.nokia.em.bts.coreasset.scenario.gpsmanagement.ScenarioListener listener, int requestType);

    Scenario create(CreateScenarioListener listener, int configId);

    Scenario create(TechLogSource source, String mask, int serviceId, Map<Long, Long> requestIds);

    /**
     * Has the same arity as the named form with a List<Integer>; an int second argument selects
     * this one, and a String selects that one.
     */
    Scenario create(TechLogSource source, int serviceId, List<TechLogFileRequest> techLogRequests);

    Scenario create(TechLogSource source);

    /**
     * create and createB share the parameter list (TechLogSource, String), so the method name
     * chosen, not the arguments, decides which scenario is built.
     */
    Scenario create(TechLogSource source, String name);

    Scenario createB(TechLogSource source, String name);

    Scenario create(TechLogSource source, String name, List<Integer> requestIds);

    Scenario create(SetRndTarget target, String filename);

    Scenario create(SetRndTarget target, String filename, List<Integer> requestIds);

    /**
     * With only an int index this form applies; two extra numbers select the tilt and azimuth
     * form, for example create(s, 0, 1, 2) widens both ints to float, and a boolean selects the
     * flag form.
     */
    Scenario create(AntennaSettings settings, int antennaIndex);

    Scenario create(AntennaSettings settings, int antennaIndex, float tilt, float azimuth);

    Scenario create(AntennaSettings settings, int antennaIndex, boolean flag);

    /**
     * Float and Byte[] are reference types, so create(h, 0, null, null) can only match this
     * overload, because the other four-argument AntennaControl forms need primitive values there.
     */
    Scenario create(AntennaControl handler, int index, Float calibrationOffset, Byte[] calibrationData);

    Scenario create(AntennaControl handler, int index, float tilt, float azimuth);

    /**
     * A single third int selects this gain form; for example, create(h, 2, 5) passes 5 as the gain
     * without any widening.
     */
    Scenario create(AntennaControl handler, int index, int gain);

    /**
     * create(h, 0, 1, 2) fits both this form and the float tilt and azimuth form; Java picks this
     * one because int is more specific than float, so pass 1f, 2f to reach tilt and azimuth.
     */
    Scenario create(AntennaControl handler, int index, int mode, float gain);

    /**
     * metaData is a raw Map, so its key and value types are not checked at compile time; the next
     * two overloads add a FileResolver, and then a PerformanceStart as well, before the same
     * parameters.
     */
    Scenario create(PerformanceRequest performanceRequest, FileTransferService service, String source, Map metaData, boolean cancel);

    Scenario create(FileResolver fileResolver, PerformanceRequest performanceRequest, FileTransferService service, String source, Map metaData, boolean cancel);

    Scenario create(PerformanceStart performanceStart, FileResolver fileResolver, PerformanceRequest performanceRequest, FileTransferService service, String source, Map metaData, boolean cancel);

    Scenario create(ProgressReporter progressReporter, FileTransferService service);

    Scenario create(ProgressReporter progressReporter, FileTransferService service, String folder, String filename);

    /**
     * A trailing boolean separates this from the (service, file) form; inserting a
     * TransferCallback after the service selects the four-argument form.
     */
    Scenario create(FileTransferService service, File file, boolean flag);

    Scenario create(FileTransferService service, TransferCallback mode, File file, boolean flag);

    /**
     * create and createB share this one-parameter FileTransferService signature, so only the
     * method name chooses between them.
     */
    Scenario create(FileTransferService fileTransferService);

    /**
     * create, createB and createC all take (ScenarioCallback, String), so the String forms are
     * chosen by name; a numeric argument instead reaches the long bitmask form, for example
     * create(cb, 5) widens 5 to 5L.
     */
    Scenario create(ScenarioCallback listener, String filename);

    Scenario create(ScenarioCallback callback, long bitmask);

    Scenario createB(ScenarioCallback callback, String bits);

    Scenario create(ScenarioCallback callback);

    Scenario createC(ScenarioCallback callback, String bits);

    /**
     * create and createB share this signature; adding an int count selects the two-argument form
     * instead.
     */
    Scenario create(FrequencyTarget target);

    Scenario create(FrequencyTarget target, int value, String name);

    Scenario createB(FrequencyTarget target);

    Scenario create(FrequencyTarget target, int count);

    /**
     * Differs from the (target, int, String) form by one more int: the first int is the count and
     * the second the value, checked only by position.
     */
    Scenario create(FrequencyTarget target, int count, int value, String name);

    /**
     * Six raw Vectors in a row mean the compiler cannot catch an argument passed in the wrong
     * Vector slot or with the wrong element type.
     */
    Scenario create(ScenarioBridge bridge, int minPercentageCompleted, float pollPeriod, Vector packageIds, Vector softwarePackageType, Vector ltePrimaryPackageId, Vector units, Vector softwareComponentName, boolean enabled, String label, int index, int timeout);

    /**
     * Differs from the next overload only by the float pollPeriod after minPercentageCompleted;
     * leaving it out selects the eight-parameter form.
     */
    Scenario create(ScenarioBridge bridge, int minPercentageCompleted, float pollPeriod, Vector packageIds, boolean enabled, String label, int index, int timeout, String packageId);

    Scenario create(ScenarioBridge bridge, int minPercentageCompleted, Vector packageIds, boolean enabled, String label, int index, int timeout, String packageId);

    /**
     * Here the int comes before the Vector, and in the next overload the Vector comes first; that
     * order is what separates the two seven-parameter forms.
     */
    Scenario create(ScenarioBridge bridge, int allPackagesAreUnused, Vector packageIds, String label, int index, int timeout, String packageId);

    Scenario create(ScenarioBridge bridge, Vector componentNames, int allComponentsAreUnused, String label, int index, int timeout, String packageId);

    Scenario create(BtsTestListener listener, String fileName, int fileType);

    /**
     * A TestLevel second argument selects this form, and a numeric one selects the timeout form;
     * for example, create(c, 30, label) widens 30 to 30L.
     */
    Scenario create(TestController controller, TestController.TestLevel testLevel, String name);

    /**
     * A List<TestCase> or a single TestCase as the third argument chooses between these two; a
     * literal null there should be cast to pick one.
     */
    Scenario create(TestSettings testSettings, TestSettings.Mode mode, List<TestCase> testCases);

    Scenario create(TestSettings testSettings, TestSettings.Mode mode, TestCase testCase);

    Scenario create(TestController controller, long timeout, String techLogLabel);

    Scenario create(BtsCheckType type);

    Scenario create(ScenarioBridge bridge, BtsScenarioTask task);

    /**
     * The int arguments bts, interval and sampleCount are positional, so swapping them is not
     * caught by type; the sixth parameter is a long.
     */
    Scenario create(ScenarioBridge bridge, BtsTestListener test, int bts, int interval, int sampleCount, long sampleTime, int repeat);

    Scenario create(HwBlockListener listener, int index);

    Scenario create(ScenarioBridge bridge, BtsTestListener test, int scenarioId, int btsId, String description, int periodSeconds);

    /**
     * The site forms from here on share siteId, timeoutMin, timeoutSec and downSamplingRatePower,
     * and each adds a trailing boolean rawPower as a separate overload; create, createB and
     * createC with identical lists are told apart only by name.
     */
    Scenario create(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate);

    Scenario create(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate, boolean rawPower);

    Scenario create(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate, int reportingPeriodSeconds, String cellList);

    Scenario create(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate, int reportingPeriodSeconds, String cellList, boolean rawPower);

    /**
     * A call such as create(b, 1, 2, 3, 4L, 5L, 6L) fits both this form and the powerThreshold
     * form, since long widens to float; Java picks powerThreshold because long is more specific,
     * so pass a float such as 2.5f to reach sectorNumber.
     */
    Scenario create(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, float sectorNumber, long powerDetectionMethod);

    Scenario create(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, float sectorNumber, long powerDetectionMethod, boolean rawPower);

    Scenario createB(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate);

    Scenario createB(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate, boolean rawPower);

    Scenario createC(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate);

    Scenario create(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate, long powerThreshold);

    Scenario create(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate, long powerThreshold, boolean rawPower);

    /**
     * createB and create share this nine-parameter list, in which the String dataPattern follows
     * the int preambleType.
     */
    Scenario createB(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate, long powerThreshold, int preambleType, String dataPattern);

    Scenario createB(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate, long powerThreshold, int preambleType, String dataPattern, boolean rawPower);

    Scenario create(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate, long powerThreshold, int preambleType, String dataPattern);

    Scenario create(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate, long powerThreshold, int preambleType, String dataPattern, boolean rawPower);

    Scenario createB(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate, long powerThreshold);

    Scenario createB(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate, long powerThreshold, boolean rawPower);

    /**
     * An int timeout after the String selects the four-argument form, and adding
     * numberOfTraceLines and delayParameter selects the six-argument one.
     */
    Scenario create(ScenarioBridge bridge, int siteId, String textPrintDefaultMode);

    Scenario create(ScenarioBridge bridge, int siteId, String text, int timeout);

    Scenario create(ScenarioBridge bridge, int siteId, String text, int timeout, int numberOfTraceLines, String delayParameter);

    Scenario create(ScenarioBridge bridge, BtsTestListener test, int btsId, String scenarioType, int interval, int sampleCount);

    Scenario create(ScenarioBridge bridge, BtsTestListener test, int btsId, String scenarioType, int interval, int sampleCount, int transmitterId);

    /**
     * Values in requestData are typed only as Object, so the compiler does not check what each
     * entry holds.
     */
    Scenario create(Map<String, Object> requestData);

    /**
     * Most of these thirteen parameters are ints, so a swapped pair such as srsPeakOffset and
     * ackType still compiles; spareChannelIndex1 is a String, unlike spareChannelIndex0.
     */
    Scenario create(ScenarioBridge bridge, BtsTestListener test, int btsId, String scenarioType, int interval, int sampleCount, int transmitterId, boolean useFineDelay, int srsPeakOffset, int ackType, int retryCount, int spareChannelIndex0, String spareChannelIndex1);

    /**
     * create and createB share (ScenarioListener, Boolean); a boolean argument reaches them by
     * boxing, because the int btsId form cannot take a boolean, and only these two accept null
     * there.
     */
    Scenario create(ScenarioListener listener, Boolean enabled);

    Scenario create(BatteryBackupType type);

    Scenario create(FrequencyListRequest request);

    Scenario create(FrequencyListRequest request, String name);

    Scenario createB(FileTransferService fileTransferService);

    Scenario createB(ScenarioListener scenarioListener, Boolean enabled);

    Scenario create(ScenarioListener listener);

    /**
     * Four positional booleans; an optional trailing int btsId selects the six-argument form.
     */
    Scenario create(ScenarioListener listener, boolean optionOne, boolean optionTwo, boolean optionThree, boolean optionFour);

    Scenario create(ScenarioListener listener, boolean optionOne, boolean optionTwo, boolean optionThree, boolean optionFour, int btsId);

    Scenario create(ScenarioListener listener, int btsId);

    Scenario create(HwItem hwItem);

    /**
     * Cabinet-test form: after the timeout come one boolean and eight ints, all told apart only by
     * position.
     */
    Scenario create(com.nokia.em.bts.coreasset.scenario.cabinettests.ScenarioListener listener, int timeoutSeconds, boolean ipch, int slots, int pdius, int pdiutype, int fdd, int tdd, int tfdd, int logging);

    /**
     * sourcePath is an int and targetPath a long, so create(t, 1, 2) widens 2 to 2L; a fourth
     * numeric argument selects the timeout form.
     */
    Scenario create(FileOperationType type, int sourcePath, long targetPath);

    Scenario create(FileOperationType type, int sourcePath, long targetPath, long timeout);

    /**
     * The fileoperation listener forms add two ints, one int, or a path, file id and timeout, so
     * the int forms are told apart only by count and position.
     */
    Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, int btsId);

    Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, int btsId, int maxAttempt, int retryDelay);

    Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, int btsId, int timeout);

    Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, int btsId, String filePath, int fileId, int timeout);

    /**
     * The ResultListener forms grow from this base; only the six-argument form takes a boxed
     * Boolean useChecksum, so it alone accepts null in that position.
     */
    Scenario create(ResultListener listener, int priority, String filePath);

    Scenario create(ResultListener listener, int priority, String filePath, boolean useChecksum, String snapshotName, String snapshotDir, String fileName);

    Scenario create(ResultListener listener, int priority, String filePath, Boolean useChecksum, int transferMode, int timeout);

    Scenario create(ResultListener listener, int priority, String filePath, boolean useChecksum, String snapshotName, String snapshotDir, String fileName, long timeout);

    Scenario create(ResultListener listener, int priority, String filePath, boolean useChecksum);

    Scenario create(FileTransferService service, File file);

    /**
     * bus is an int and rackUDN a String, so among the HwQuery forms create(q, null) resolves to
     * the rackUDN form, because an int cannot be null.
     */
    Scenario create(HwQuery listener, int bus, String rackUDN);

    Scenario create(HwQuery listener, int bus);

    Scenario create(HwQuery listener, String rackUDN);

    Scenario create(HwDebugControl handler, HwDebugControl.DebugFlags flags);

    Scenario create(StatusListener listener, boolean enabled, String scenarioName);

    Scenario create(HwUnitSpec unitSpec, int requestId, String entityId, HwAttributes attributes);

    /**
     * Both this form and the pendingMessages form have six parameters, but this one has its
     * boolean before its List and that one has its List before its boolean, so argument order
     * alone separates them.
     */
    Scenario create(ReceiverHandle receiverHandle, FileTransferService service, String remotePath, String localPath, boolean debugMode, List<String> files);

    Scenario create(ReceiverHandle receiverHandle, FileTransferService service, String remotePath, String localPath, boolean debugMode, List<String> files, boolean notifyBts);

    Scenario create(ReceiverHandle receiverHandle, FileTransferService service, String remotePath, String localPath, boolean debugMode);

    Scenario create(ReceiverHandle receiverHandle, FileTransferService service, String remotePath, String localPath, boolean debugMode, boolean notifyBts);

    Scenario create(ReceiverHandle receiverHandle, FileTransferService service, String path, String fileName, List<String> pendingMessages, boolean enabled);

    Scenario create(ScenarioSettings request);

    /**
     * create and createB share the one-parameter ScenarioSettings signature; this overload also
     * accepts a lambda such as (s, n) -> n > 0 over a String and an Integer.
     */
    Scenario create(ScenarioSettings request, BiPredicate<String, Integer> predicate);

    Scenario createB(ScenarioSettings request);

    Scenario create(BtsCallback callback, List<ScenarioEntry> entries);

    Scenario create(BtsCallback callback);

    Scenario create(OperationListener kind, List<String> params);

    Scenario create(ScenarioResultHandler resultHandler);

    Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, String source, File file);

    Scenario create(ScenarioEventHandler eventHandler);

    /**
     * These forms use the fully qualified vswr monitoring ScenarioCallback; create(ids, 5, null)
     * fits both the threshold VSWR form and the PIM form, so the null should be cast.
     */
    Scenario create(List<Integer> scenarioIds, com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring.ScenarioCallback listener);

    Scenario create(List<Integer> scenarioIds, int vswrThreshold, com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring.ScenarioCallback listener);

    Scenario create(List<Integer> scenarioIds, int threshold, PimListener listener);

    Scenario create(ScenarioObserver listener, HwConfig request);

    Scenario create(ErrorReporter listener);

    Scenario create(StateCallback callback);

    Scenario create(StateCallback callback, boolean optionOne, boolean optionTwo, boolean optionThree, boolean optionFour);

    Scenario create(com.nokia.em.bts.coreasset.scenario.softwaremanagement.ScenarioListener listener);

    Scenario create(AuthenticationType type, String password, String newPassword);

    Scenario create(ServiceAccountType type, ServiceAccountOptions options);

    /**
     * A boolean second argument selects the retry form, and a BackhaulParameters object selects
     * the parameter form; the ScenarioController pair follows the same pattern with
     * ConfigParamSet.
     */
    Scenario create(ScenarioConfig config, boolean retryEnabled);

    Scenario create(ScenarioConfig config, BackhaulParameters backhaulParameters);

    Scenario create(AntennaResultHandler listener, int timeout);

    /**
     * Each Rae form takes configId and a RaeSlot after its leading type; the request form adds a
     * RaeSlotMode, and the set form adds two RaeSlotFilter values in first-then-second order.
     */
    Scenario create(RaeSlotKind slotKind, int configId, RaeSlot raeSlot);

    Scenario create(RaeSlotRequest request, int configId, RaeSlot raeSlot, RaeSlotMode mode);

    Scenario create(RaeSlotSet slotSet, int configId, RaeSlot raeSlot, RaeSlotFilter firstFilter, RaeSlotFilter secondFilter);

    Scenario create(RemoteSelfTestOptions options);

    Scenario create(StepController stepController, String label);

    Scenario create(Reporter reporter);

    Scenario create(StatusHandler handler);

    Scenario create(HwQuery query);

    Scenario create(ScenarioController controller, boolean retry);

    Scenario create(ScenarioController controller, ConfigParamSet paramSet);

    Scenario create(HwStatus status);

    Scenario create(BtsInfoType type, BtsInfoListener listener);

    /**
     * The only overload without parameters, so it is the one that a bare create() call reaches.
     */
    Scenario create();

    Scenario create(AuthRequest authRequest);

    Scenario create(AuthMethod type, RamlContext context);
}
