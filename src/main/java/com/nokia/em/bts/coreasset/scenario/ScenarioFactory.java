/*
 * Builds Scenario objects for the ScenarioCreator interface: each create, createB or createC
 * overload forwards its arguments to one scenario constructor, together with the factory's current
 * BtsConnection and, for many of them, its BtsMessage.NodeType. Several signatures share the same
 * parameter types, so they are told apart only by the method name suffix, and callers choose the
 * scenario kind by name as well as by argument types. The three performance overloads lazily
 * create one PerformanceFileReceiver and share it across every PerformanceFileHandler this factory
 * makes, and setConnection keeps that session bound to the current connection. Static state is
 * shared by all factories: a file transfer session record that is handed out as fresh objects, a
 * public counter, and a table of strings decoded once at class load, which the BtsRequestScenario
 * overloads pass as a text argument.
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.BackhaulParameters;
import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.BackhaulParamsScenario;
import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.BackhaulScenario;
import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.ScenarioConfig;
import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.ConfigParamSet;
import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.OneShotScenario;
import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.RetryingScenario;
import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.ScenarioController;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaCalibrationScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaConfigScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaTiltAzimuthScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaDataScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaFlagSettings;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaGainScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaResetScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaSettings;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaControl;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.pim.monitoring.PimListener;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.pim.monitoring.PimMonitoringScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.AntennaCreateScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.AntennaResultHandler;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.AntennaStatusScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.CreateScenarioListener;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlot;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotFilter;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotKind;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotMode;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotRequest;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotModeScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotFilterScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotSet;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring.VswrMonitoringScenario;
import com.nokia.em.bts.coreasset.scenario.authentication.AuthenticationScenario;
import com.nokia.em.bts.coreasset.scenario.authentication.AuthenticationType;
import com.nokia.em.bts.coreasset.scenario.authentication.auth.AuthMethod;
import com.nokia.em.bts.coreasset.scenario.authentication.auth.AuthRequest;
import com.nokia.em.bts.coreasset.scenario.authentication.auth.AuthScenario;
import com.nokia.em.bts.coreasset.scenario.authentication.auth.RamlAuthScenario;
import com.nokia.em.bts.coreasset.scenario.batterybackup.BatteryBackupScenario;
import com.nokia.em.bts.coreasset.scenario.batterybackup.BatteryBackupType;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsCheckScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsCheckType;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsFileTransferScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsRequestScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.SoftwarePackageScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsScenarioTask;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsWaitScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.InitializationScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioBridge;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioListener;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestListener;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioTest;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.TestCase;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.TestRunScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.rftest.TestSettings;
import com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring.ScenarioEventHandler;
import com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring.SfpDataMonitor;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetScenario;
import com.nokia.em.bts.coreasset.scenario.commissioning.CommissioningListener;
import com.nokia.em.bts.coreasset.scenario.commissioning.CommissioningScenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.OperationListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileOperationScenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.ProgressFileOperationScenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileOperationType;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileTransferScenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileUploadScenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.ResultListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyCountScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceSaver;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyListRequest;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyListScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyReadScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyRequest;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyTarget;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyWriteScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.ProgressReporter;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.GpsManagementScenario;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.BtsControl;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.GpsScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.BtsScenarioRunner;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwDebugControl;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HardwareManagementScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HardwareQueryScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.StatusHandler;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HardwareScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwBlockScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwBlockListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ScenarioObserver;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwCommandScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwConfig;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwAttributes;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ErrorReporter;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwItem;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwManagementScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwOperation;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwPortSetting;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwQuery;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwQueryScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwRequestScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwStatus;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwResetScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HardwareConfigScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwUnitSpec;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.InitScenarioRunner;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.InterruptibleScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ReportingScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.StateCallback;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.StatusListener;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.ScenarioCallback;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceScenario;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceToggleScenario;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceWriteScenario;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.FileResolver;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceFileHandler;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceRequest;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceFileReceiver;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceStart;
import com.nokia.em.bts.coreasset.scenario.remoteselftest.Reporter;
import com.nokia.em.bts.coreasset.scenario.remoteselftest.RemoteSelfTest;
import com.nokia.em.bts.coreasset.scenario.remoteselftest.RemoteSelfTestOptions;
import com.nokia.em.bts.coreasset.scenario.remoteselftest.RemoteSelfTestScenario;
import com.nokia.em.bts.coreasset.scenario.remoteselftest.RemoteTest;
import com.nokia.em.bts.coreasset.scenario.remoteselftest.StepController;
import com.nokia.em.bts.coreasset.scenario.reset.ResetScenario;
import com.nokia.em.bts.coreasset.scenario.reset.ResetWithFlagsScenario;
import com.nokia.em.bts.coreasset.scenario.reset.RetryResetScenario;
import com.nokia.em.bts.coreasset.scenario.serviceaccount.ServiceAccountOptions;
import com.nokia.em.bts.coreasset.scenario.serviceaccount.ServiceAccountScenario;
import com.nokia.em.bts.coreasset.scenario.serviceaccount.ServiceAccountType;
import com.nokia.em.bts.coreasset.scenario.setrnd.SetRndScenario;
import com.nokia.em.bts.coreasset.scenario.setrnd.SetRndTarget;
import com.nokia.em.bts.coreasset.scenario.snapshotcanceling.SnapshotCancelScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SoftwareCommand;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SoftwareFileTransferScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SoftwareManagementScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SoftwareFileFetchScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.TransferCallback;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.BtsCallback;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ReceiverHandle;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioEntry;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioResultHandler;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogCancelScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioSettings;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileCollector;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileRequest;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogStatusScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFilter;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogEntryScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogSource;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogUpload;
import com.nokia.em.bts.coreasset.scenario.getbtsinfodata.BtsInfoListener;
import com.nokia.em.bts.coreasset.scenario.getbtsinfodata.BtsInfoScenario;
import com.nokia.em.bts.coreasset.scenario.getbtsinfodata.BtsInfoType;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.poseidon.frameworks.raml.RamlContext;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.BiPredicate;

/**
 * Creates all scenarios.
 */
public class ScenarioFactory implements ScenarioCreator {
    /**
     * Connection handed to every scenario at construction. Replacing it through setConnection
     * affects only scenarios created afterwards, because earlier ones were already given the old
     * reference.
     */
    private BtsConnection connection;
    /**
     * Defaults to BTS, and the one-argument constructor keeps that default. Many overloads pass
     * this value on, but some do not, such as the GPS listener, battery backup and test run
     * overloads. Scenarios from those overloads never see a changed node type.
     */
    private BtsMessage.NodeType messageType = BtsMessage.NodeType.BTS;

    /**
     * Stays null until the first call to one of the three performance overloads. That call creates
     * it with the connection current at that moment, and every later PerformanceFileHandler from
     * this factory reuses it.
     */
    private PerformanceFileReceiver performanceSession;

    /**
     * Static, so one value is shared by all factories of this class loader. setSessionInfo stores
     * the given reference, while getSessionInfo returns a new object built from its host, port,
     * user and password.
     */
    private static FileTransferInfo sessionInfo;

    /**
     * Constructor with master connection.
     */
    public ScenarioFactory(BtsConnection connection) {
        // Leaves messageType at its BTS default.
        this.connection = connection;
    }

    /**
     * Constructor with master connection and message type.
     */
    public ScenarioFactory(BtsConnection connection, BtsMessage.NodeType messageType) {
        // Use this when scenarios should address another node type from the start; setMessageType
        // can still change it later.
        this.connection = connection;
        this.messageType = messageType;
    }

    public void setConnection(BtsConnection connection) {
        // The field is replaced first, so the session below is rebound to the new value rather
        // than the old one.
        this.connection = connection;
        // If no performance session exists yet, nothing more is needed, because the first
        // performance overload will create one with the connection set here. An existing session
        // is detached first and then given the new connection, in that order.
        if (performanceSession != null) {
            performanceSession.detach();
            performanceSession.setConnection(connection);
        }
    }

    public BtsMessage.NodeType getMessageType() {
        return messageType;
    }

    public void setMessageType(BtsMessage.NodeType messageType) {
        // Takes effect only for scenarios created after this call, and only for overloads that
        // pass messageType to their constructor.
        this.messageType = messageType;
    }

    /**
     * Set file transfer information.
     */
    public static void setSessionInfo(FileTransferInfo info) {
        // Replaces the shared record for all factories. Passing null makes getSessionInfo return
        // null.
        sessionInfo = info;
    }

    /**
     * Get file transfer information.
     */
    public static FileTransferInfo getSessionInfo() {
        // Starts as null, so a missing record yields null instead of an exception.
        FileTransferInfo info = null;
        if (sessionInfo != null) {
            // A new FileTransferInfo is built on every call from the four getters, so callers get
            // their own object rather than the stored one. Only host, port, user and password are
            // passed to the new object.
            info = new FileTransferInfo(
                sessionInfo.getHost(), sessionInfo.getPort(), sessionInfo.getUser(), sessionInfo.getPassword());
        }

        return info;
    }

    @Override
    public final Scenario create(CommissioningListener request) {
        // The node type is not passed here, so setMessageType has no effect on this scenario.
        return new CommissioningScenario(request, connection);
    }

    @Override
    public final Scenario create(
        FrequencyRequest request, FrequencyRequest.Band band,
        FrequencyRequest.Callback callback, FrequencyRequest.Option option) {
        // The three FrequencyScenario overloads differ only by an extra option or a name. All
        // three pass the current connection and node type.
        return new FrequencyScenario(connection, request, band, callback, option, messageType);
    }

    @Override
    public final Scenario create(
        FrequencyRequest request, FrequencyRequest.Band band, FrequencyRequest.Callback callback) {
        return new FrequencyScenario(connection, request, band, callback, messageType);
    }

    @Override
    public final Scenario create(
        FrequencyRequest request, FrequencyRequest.Band band,
        String name, FrequencyRequest.Callback callback) {
        // The name is placed between band and callback, following the parameter order of this
        // constructor.
        return new FrequencyScenario(connection, request, band, name, callback, messageType);
    }

    @Override
    public final Scenario create(
        HwOperation operation, HwOperation.ScenarioPhase phase,
        int cellId, int sectorId, HwOperation.ScenarioTrigger trigger) {
        // cellId and sectorId are forwarded unchanged; this factory checks no range.
        return new BtsScenarioRunner(connection, operation, phase, cellId, sectorId, trigger, messageType);
    }

    @Override
    public final Scenario create(HwPortSetting setting, boolean active) {
        // The port setting and active flag are forwarded as given, with the current node type.
        return new InterruptibleScenario(connection, setting, active, messageType);
    }

    @Override
    public final Scenario create(BtsControl statusHandler, int requestType, boolean forceSend) {
        // requestType is an int that is forwarded without a check, and forceSend is passed as
        // given.
        return new GpsManagementScenario(connection, statusHandler, requestType, forceSend, messageType);
    }

    @Override
    public final Scenario create(com.nokia.em.bts.coreasset.scenario.gpsmanagement.ScenarioListener listener, int requestType) {
        // Uses the gpsmanagement package's own ScenarioListener type, written fully qualified
        // because the btstests ScenarioListener is imported under the simple name. The node type
        // is not forwarded.
        return new GpsScenario(connection, listener, requestType);
    }

    @Override
    public Scenario create(CreateScenarioListener listener, int configId) {
        // Not final, so a subclass may override it. The node type is not forwarded.
        return new AntennaCreateScenario(connection, listener, configId);
    }

    @Override
    public final Scenario create(
        TechLogSource source, String mask, int serviceId, Map<Long, Long> requestIds) {
        // There are four TechLogUpload overloads: by mask with a Long-to-Long request-id map, by a
        // request list, by source alone, or by name.
        return new TechLogUpload(connection, source, mask, serviceId, requestIds, messageType);
    }

    @Override
    public final Scenario create(
        TechLogSource source, int serviceId, List<TechLogFileRequest> techLogRequests) {
        return new TechLogUpload(connection, source, serviceId, techLogRequests, messageType);
    }

    @Override
    public final Scenario create(TechLogSource source) {
        // Unlike the other three TechLogUpload overloads, the source-only one omits the node type.
        return new TechLogUpload(connection, source);
    }

    @Override
    public final Scenario create(TechLogSource source, String name) {
        return new TechLogUpload(connection, source, name, messageType);
    }

    @Override
    public final Scenario createB(TechLogSource source, String name) {
        // Has the same parameter types as create(TechLogSource, String), so only the name createB
        // selects a TechLogFilter instead of a TechLogUpload.
        return new TechLogFilter(connection, source, name, messageType);
    }

    @Override
    public final Scenario create(TechLogSource source, String name, List<Integer> requestIds) {
        // The node type goes before name here, following this TechLogFilter constructor's
        // parameter order, which differs from the two-argument form.
        return new TechLogFilter(connection, source, messageType, name,requestIds);
    }

    @Override
    public final Scenario create(SetRndTarget target, String filename) {
        // The two-argument form passes filename before the node type.
        return new SetRndScenario(connection, target, filename, messageType);
    }

    @Override
    public final Scenario create(
        SetRndTarget target, String filename, List<Integer> requestIds) {
        // As with the filter above, the list form passes messageType ahead of filename.
        return new SetRndScenario(connection, target, messageType, filename, requestIds);
    }

    @Override
    public final Scenario create(AntennaSettings settings, int antennaIndex) {
        // The AntennaSettings overloads choose the class by argument shape. An index alone builds
        // AntennaResetScenario, tilt and azimuth build AntennaTiltAzimuthScenario, and a boolean
        // builds AntennaFlagSettings.
        return new AntennaResetScenario(connection, settings, antennaIndex, messageType);
    }

    @Override
    public final Scenario create(
        AntennaSettings settings, int antennaIndex, float tilt, float azimuth) {
        // tilt and azimuth are primitive floats forwarded unchanged; this factory checks no angle
        // range.
        return new AntennaTiltAzimuthScenario(
            connection, settings, antennaIndex, tilt, azimuth, messageType);
    }

    @Override
    public final Scenario create(AntennaSettings settings, int antennaIndex, boolean flag) {
        return new AntennaFlagSettings(connection, settings, antennaIndex, flag, messageType);
    }

    @Override
    public final Scenario create(
        AntennaControl handler, int index, Float calibrationOffset, Byte[] calibrationData) {
        // Both AntennaControl overloads with four arguments build AntennaCalibrationScenario. This
        // one takes a boxed Float offset and a Byte array, either of which can carry null, which
        // the primitive tilt and azimuth pair of the other overload cannot.
        return new AntennaCalibrationScenario(
            connection, handler, index, calibrationOffset, calibrationData, messageType);
    }

    @Override
    public final Scenario create(AntennaControl handler, int index, float tilt, float azimuth) {
        // Called with two float values, this overload is chosen. The AntennaSettings overload of
        // the same shape builds a different class.
        return new AntennaCalibrationScenario(
            connection, handler, index, tilt, azimuth, messageType);
    }

    @Override
    public final Scenario create(AntennaControl handler, int index, int gain) {
        // The argument count decides the class. An int gain alone builds AntennaGainScenario,
        // while a mode plus a float gain builds AntennaConfigScenario.
        return new AntennaGainScenario(connection, handler, index, gain, messageType);
    }

    @Override
    public final Scenario create(AntennaControl handler, int index, int mode, float gain) {
        return new AntennaConfigScenario(connection, handler, index, mode, gain, messageType);
    }

    @Override
    public final Scenario create(
        PerformanceRequest performanceRequest, FileTransferService service,
        String source, Map metaData, boolean cancel) {
        // This is the lazy creation step. The first call to any of the three performance overloads
        // creates the session with the connection current at that moment, and later calls reuse
        // it.
        if (performanceSession == null) {
            performanceSession = new PerformanceFileReceiver(connection);
        }
        // Unlike the two overloads below, this one calls neither setFileResolver nor
        // setStatusListener before handing the shared session to the handler. metaData is a raw
        // Map, forwarded without a copy.
        return new PerformanceFileHandler(
            connection, performanceRequest, service, performanceSession,
            source, metaData, cancel, messageType);
    }

    /**
     * Filled once by the static block below. The description check and the BtsRequestScenario
     * overloads each read one entry by a fixed index, and every index from 0 to 21 is used exactly
     * once across them.
     */
    private static final String[] strings;
    /**
     * Public and static, so it is shared by all factories and can be written from outside. Only
     * the resolver overload below increments it, and only while CoreAssetHelper.trackingEnabled is
     * true.
     */
    public static int counter;

    static {
        // Encoded literals, decoded once when the class is loaded
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        // The output array has the same length and order as the input, so strings[i] always
        // corresponds to encoded[i]. Inserting an entry in the middle would shift every later
        // index that the create methods read.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        // The field is assigned only after the loop has finished, so the final field never refers
        // to a partly filled array.
        strings = decoded;
        // The field has no initializer, so it is already null here. This runs once, during class
        // initialization, before any call to setSessionInfo can take place.
        sessionInfo = null;
    }

    /**
     * Transforms one literal into its runtime text, one character at a time. XOR with the same key
     * undoes itself, so running this twice on a value returns the original input.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the character's position modulo 5, so the five keys repeat
            // in a fixed cycle. For example, position 7 gives 7 % 5 = 2 and uses the third case,
            // while position 9 gives 4 and falls to the default.
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 1;
                    break;
            }
            // The XOR result of a char and a small key stays within 16 bits, so the cast back to
            // char loses nothing.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal decoded texts share one String object. The
        // description check uses equals, so it does not depend on this.
        return new String(chars).intern();
    }

    @Override
    public final Scenario create(
        FileResolver fileResolver, PerformanceRequest performanceRequest,
        FileTransferService service, String source, Map metaData, boolean cancel) {
        // Takes a snapshot of the shared counter before the session work. The counter is written
        // back as this value plus one, but only when tracking is enabled.
        int index = counter;
        if (performanceSession == null) {
            performanceSession = new PerformanceFileReceiver(connection);
        }
        // The resolver is set on the shared session rather than on the handler, so each call
        // replaces the resolver passed by the previous call.
        performanceSession.setFileResolver(fileResolver);
        PerformanceFileHandler scenario = new PerformanceFileHandler(connection, performanceRequest, service,
                performanceSession, source, metaData, cancel, messageType);
        // With tracking disabled, the counter is left unchanged. For example, a counter of 4
        // becomes 5 only if trackingEnabled is true at this point.
        if (CoreAssetHelper.trackingEnabled) {
            counter = ++index;
        }
        return scenario;
    }

    @Override
    public final Scenario create(
        PerformanceStart performanceStart, FileResolver fileResolver,
        PerformanceRequest performanceRequest, FileTransferService service,
        String source, Map metaData, boolean cancel) {
        int index = counter;
        // Same lazy creation as in the other two performance overloads.
        if (performanceSession == null) {
            performanceSession = new PerformanceFileReceiver(connection);
        }
        // Both setters act on the shared session before the handler is built, and performanceStart
        // is also passed to the handler's constructor.
        performanceSession.setFileResolver(fileResolver);
        performanceSession.setStatusListener(performanceStart);
        PerformanceFileHandler scenario = new PerformanceFileHandler(connection, performanceRequest,
                performanceStart, service, performanceSession, source, metaData, cancel,
                messageType);
        if (index != 0) {
            CoreAssetHelper.trackingEnabled = !CoreAssetHelper.trackingEnabled;
        }
        return scenario;
    }

    @Override
    public final Scenario create(
        ProgressReporter progressReporter, FileTransferService service) {
        // There are two FrequencyDifferenceSaver overloads; the second adds a target folder and
        // file name after the node type.
        return new FrequencyDifferenceSaver(
            connection, service, progressReporter, messageType);
    }

    @Override
    public final Scenario create(
        ProgressReporter progressReporter, FileTransferService service,
        String folder, String filename) {
        return new FrequencyDifferenceSaver(
            connection, service, progressReporter, messageType, folder, filename);
    }

    @Override
    public final Scenario create(
        FileTransferService service, File file, boolean flag) {
        // file and flag are forwarded unchanged. The overload below inserts a TransferCallback
        // between service and file.
        return new SoftwareFileTransferScenario(
            connection, service, file, flag, messageType);
    }

    @Override
    public final Scenario create(
        FileTransferService service, TransferCallback mode, File file, boolean flag) {
        return new SoftwareFileTransferScenario(
            connection, service, mode, file, flag, messageType);
    }

    @Override
    public final Scenario create(FileTransferService fileTransferService) {
        // With only a FileTransferService, create builds SoftwareCommand, while createB with the
        // same parameter builds SoftwareFileFetchScenario.
        return new SoftwareCommand(connection, fileTransferService, messageType);
    }

    @Override
    public final Scenario create(ScenarioCallback listener, String filename) {
        // A ScenarioCallback with a String maps to three methods. create builds
        // LicenceWriteScenario from a file name, while createB and createC pass the string as bits
        // to LicenceScenario and LicenceToggleScenario.
        return new LicenceWriteScenario(connection, listener, filename, messageType);
    }

    @Override
    public final Scenario create(
        ScenarioCallback callback, long bitmask) {
        // LicenceScenario takes bits, a bitmask, or neither. The string slot receives null when
        // only a long is given, and the long slot receives -1L when only a string is given.
        return new LicenceScenario(connection, callback, null, bitmask, messageType);
    }

    @Override
    public final Scenario createB(
        ScenarioCallback callback, String bits) {
        return new LicenceScenario(connection, callback, bits, -1L, messageType);
    }

    @Override
    public final Scenario create(ScenarioCallback callback) {
        // Neither bits nor a bitmask is supplied, so null and -1L are passed together.
        return new LicenceScenario(connection, callback, null, -1L, messageType);
    }

    @Override
    public final Scenario createC(
        ScenarioCallback callback, String bits) {
        return new LicenceToggleScenario(connection, callback, bits, messageType);
    }

    @Override
    public final Scenario create(FrequencyTarget target) {
        // A FrequencyTarget alone builds a read scenario with create and a write scenario with
        // createB. The parameter lists are identical, so only the name selects the class.
        return new FrequencyReadScenario(connection, target, messageType);
    }

    @Override
    public Scenario create(FrequencyTarget target, int value, String name) {
        // value and name follow messageType here, matching that constructor's parameter order.
        return new FrequencyReadScenario(connection, target, messageType, value, name);
    }

    @Override
    public final Scenario createB(FrequencyTarget target) {
        return new FrequencyWriteScenario(connection, target, messageType);
    }

    @Override
    public final Scenario create(FrequencyTarget target, int count) {
        // count is forwarded to FrequencyCountScenario without a check. The four-argument form
        // adds value and name after the node type.
        return new FrequencyCountScenario(connection, target, count, messageType);
    }

    @Override
    public final Scenario create(
        FrequencyTarget target, int count, int value, String name) {
        return new FrequencyCountScenario(connection, target, count, messageType, value, name);
    }

    @Override
    public final Scenario create(
        ScenarioBridge bridge, int minPercentageCompleted, float pollPeriod,
        Vector packageIds, Vector softwarePackageType, Vector ltePrimaryPackageId, Vector units, Vector softwareComponentName, boolean enabled,
        String label, int index, int timeout) {
        // This is the broadest of five SoftwarePackageScenario overloads. Every parameter here is
        // a raw Vector, so the compiler checks no element types, and each is forwarded without a
        // copy.
        return new SoftwarePackageScenario(connection, bridge, minPercentageCompleted, pollPeriod, packageIds, softwarePackageType, ltePrimaryPackageId, units, softwareComponentName, enabled,
                                label, index, timeout, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int minPercentageCompleted, float pollPeriod, Vector packageIds,
        boolean enabled, String label, int index, int timeout, String packageId) {
        // This form and the next take a single packageId String in addition to packageIds. The
        // next one omits pollPeriod.
        return new SoftwarePackageScenario(connection, bridge, minPercentageCompleted, pollPeriod, packageIds, enabled, label,
                index, timeout, packageId, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int minPercentageCompleted, Vector packageIds, boolean enabled,
        String label, int index, int timeout, String packageId) {
        return new SoftwarePackageScenario(connection, bridge, minPercentageCompleted, packageIds, enabled, label,
                index, timeout, packageId, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int allPackagesAreUnused, Vector packageIds, String label,
        int index, int timeout, String packageId) {
        // This overload and the next have the same parameter types, but in a different order: int
        // then Vector here, Vector then int below. Swapping those two arguments after bridge
        // selects the other constructor.
        return new SoftwarePackageScenario(connection, bridge, allPackagesAreUnused, packageIds, label, index, timeout, packageId, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, Vector componentNames, int allComponentsAreUnused, String label,
        int index, int timeout, String packageId) {
        return new SoftwarePackageScenario(
                connection, bridge, componentNames, allComponentsAreUnused, label, index, timeout, packageId, messageType);
    }

    @Override
    public final Scenario create(
        BtsTestListener listener, String fileName, int fileType) {
        // fileType is an int forwarded without a check.
        return new BtsFileTransferScenario(connection, listener, fileName, fileType, messageType);
    }

    @Override
    public final Scenario create(
        TestController controller, TestController.TestLevel testLevel, String name) {
        // testLevel and name are forwarded unchanged, with the current node type.
        return new InitializationScenario(
            connection, controller, testLevel, name, messageType);
    }

    @Override
    public final Scenario create(
        TestSettings testSettings, TestSettings.Mode mode, List<TestCase> testCases) {
        // There are two TestRunScenario overloads, one for a list of test cases and one for a
        // single case. Neither passes the node type.
        return new TestRunScenario(connection, testSettings, mode, testCases);
    }

    @Override
    public final Scenario create(
        TestSettings testSettings, TestSettings.Mode mode, TestCase testCase) {
        return new TestRunScenario(connection, testSettings, mode, testCase);
    }

    @Override
    public final Scenario create(
        TestController controller, long timeout, String techLogLabel) {
        // timeout is a long here and is forwarded unchanged with the tech log label.
        return new BtsTestScenario(connection, controller, timeout, techLogLabel, messageType);
    }

    @Override
    public final Scenario create(BtsCheckType type) {
        // Only the connection and node type are added to the check type.
        return new BtsCheckScenario(connection, type, messageType);
    }

    @Override
    public final Scenario create(ScenarioBridge bridge, BtsScenarioTask task) {
        // The bridge and task go to BtsWaitScenario in the order given.
        return new BtsWaitScenario(connection, bridge, task, messageType);
    }

    @Override
    public final Scenario create(
        ScenarioBridge bridge, BtsTestListener test, int bts, int interval, int sampleCount, long sampleTime, int repeat) {
        // The interval, sample and repeat parameters are passed to ScenarioTest in the same order
        // they arrive.
        return new ScenarioTest(connection, bridge, test, bts,
                interval, sampleCount, sampleTime, repeat, messageType);
    }

    @Override
    public final Scenario create(HwBlockListener listener, int index) {
        // index is forwarded without a check.
        return new HwBlockScenario(connection, listener, index, messageType);
    }

    @Override
    public final Scenario create(
        ScenarioBridge bridge, BtsTestListener test, int scenarioId, int btsId, String description, int periodSeconds) {
        Scenario result;
        // This calls equals on description, so a null description throws NullPointerException
        // before any scenario is built. A match builds BtsRequestScenario with another table entry
        // and drops test, description, periodSeconds and the node type. Any other value builds a
        // ScenarioTest with all arguments.
        if (description.equals(strings[19])) {
            result = new BtsRequestScenario(connection, bridge, strings[18], scenarioId, btsId);
        } else {
            result = new ScenarioTest(
                    connection, bridge, test, scenarioId, btsId, description, periodSeconds);
        }
        return result;
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate) {
        // The BtsRequestScenario overloads below differ in which table entry they pass as the
        // third argument and in their optional parameters. Where rawPower is not taken, null is
        // passed in the Boolean slot, and the rawPower twin passes Boolean.valueOf(rawPower)
        // there.
        return new BtsRequestScenario(connection, bridge, strings[21], siteId,
                timeoutMin, timeoutSec, downSamplingRatePower, downSamplingRate, null, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower,
        long downSamplingRate, boolean rawPower) {
        return new BtsRequestScenario(connection, bridge, strings[14], siteId,
                timeoutMin, timeoutSec, downSamplingRatePower, downSamplingRate, Boolean.valueOf(rawPower), messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec,
        long downSamplingRatePower, long downSamplingRate, int reportingPeriodSeconds, String cellList) {
        return new BtsRequestScenario(connection, bridge, strings[13], siteId,
                timeoutMin, timeoutSec, downSamplingRatePower, downSamplingRate, reportingPeriodSeconds, cellList, null, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec,
        long downSamplingRatePower, long downSamplingRate, int reportingPeriodSeconds, String cellList, boolean rawPower) {
        return new BtsRequestScenario(connection, bridge, strings[3], siteId,
                timeoutMin, timeoutSec, downSamplingRatePower, downSamplingRate, reportingPeriodSeconds, cellList, Boolean.valueOf(rawPower), messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec,
        long downSamplingRatePower, float sectorNumber, long powerDetectionMethod) {
        // Overload resolution matters here. When all arguments after downSamplingRatePower are
        // integer values, both this float sectorNumber form and the long downSamplingRate, long
        // powerThreshold form apply, and Java picks the long form as more specific. This one
        // therefore runs only when sectorNumber is passed as a float or Float. The fixed 3L fills
        // the slot that other overloads fill with downSamplingRate.
        return new BtsRequestScenario(connection, bridge, strings[11], siteId,
                timeoutMin, timeoutSec, downSamplingRatePower, 3L, sectorNumber, powerDetectionMethod, null, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec,
        long downSamplingRatePower, float sectorNumber, long powerDetectionMethod, boolean rawPower) {
        // Same resolution rule as above; a float sectorNumber is needed to reach this rawPower
        // variant.
        return new BtsRequestScenario(connection, bridge, strings[16], siteId,
                timeoutMin, timeoutSec, downSamplingRatePower, 3L, sectorNumber, powerDetectionMethod, Boolean.valueOf(rawPower), messageType);
    }

    @Override
    public Scenario createB(ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate) {
        // Has the same parameter list as the create overload that takes downSamplingRate without
        // rawPower, so only the name createB selects this entry.
        return new BtsRequestScenario(connection, bridge, strings[0], siteId,
                timeoutMin, timeoutSec, downSamplingRatePower, downSamplingRate, null, messageType);
    }

    @Override
    public Scenario createB(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec,
        long downSamplingRatePower, long downSamplingRate, boolean rawPower) {
        return new BtsRequestScenario(connection, bridge, strings[10], siteId,
                timeoutMin, timeoutSec, downSamplingRatePower, downSamplingRate, Boolean.valueOf(rawPower), messageType);
    }

    @Override
    public Scenario createC(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower, long downSamplingRate) {
        // The createC variant calls a constructor that takes its table entry after
        // downSamplingRate and takes no Boolean slot.
        return new BtsRequestScenario(connection, bridge, siteId,
                timeoutMin, timeoutSec, downSamplingRatePower, downSamplingRate, strings[4], messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower,
        long downSamplingRate, long powerThreshold) {
        // powerThreshold is an extra long. With all-integer arguments, this form wins over the
        // float sectorNumber form, as described above.
        return new BtsRequestScenario(connection, bridge, strings[7], siteId,
                timeoutMin, timeoutSec, downSamplingRatePower, downSamplingRate, powerThreshold, null, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec,
        long downSamplingRatePower, long downSamplingRate, long powerThreshold, boolean rawPower) {
        return new BtsRequestScenario(connection, bridge, strings[2], siteId,
                timeoutMin, timeoutSec, downSamplingRatePower, downSamplingRate, powerThreshold, Boolean.valueOf(rawPower), messageType);
    }

    @Override
    public Scenario createB(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec,
        long downSamplingRatePower, long downSamplingRate, long powerThreshold, int preambleType, String dataPattern) {
        // create and createB share this parameter list, each with and without rawPower. Each of
        // the four passes its own table entry, and preambleType and dataPattern are forwarded
        // unchanged.
        return new BtsRequestScenario(connection, bridge, strings[17], siteId, timeoutMin,
                timeoutSec, downSamplingRatePower, downSamplingRate, powerThreshold, preambleType, dataPattern, null, messageType);
    }

    @Override
    public Scenario createB(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec, long downSamplingRatePower,
        long downSamplingRate, long powerThreshold, int preambleType, String dataPattern, boolean rawPower) {
        return new BtsRequestScenario(connection, bridge, strings[20], siteId, timeoutMin,
                timeoutSec, downSamplingRatePower, downSamplingRate, powerThreshold, preambleType, dataPattern, Boolean.valueOf(rawPower), messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec,
        long downSamplingRatePower, long downSamplingRate, long powerThreshold, int preambleType, String dataPattern) {
        return new BtsRequestScenario(connection, bridge, strings[5], siteId, timeoutMin,
                timeoutSec, downSamplingRatePower, downSamplingRate, powerThreshold, preambleType, dataPattern, null, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec,
        long downSamplingRatePower, long downSamplingRate, long powerThreshold, int preambleType, String dataPattern, boolean rawPower) {
        return new BtsRequestScenario(connection, bridge, strings[1], siteId, timeoutMin,
                timeoutSec, downSamplingRatePower, downSamplingRate, powerThreshold, preambleType, dataPattern, Boolean.valueOf(rawPower), messageType);
    }

    @Override
    public Scenario createB(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec,
        long downSamplingRatePower, long downSamplingRate, long powerThreshold) {
        // This createB pair for powerThreshold mirrors the create pair above, but with different
        // table entries.
        return new BtsRequestScenario(connection, bridge, strings[15], siteId,
                timeoutMin, timeoutSec, downSamplingRatePower, downSamplingRate, powerThreshold, null, messageType);
    }

    @Override
    public Scenario createB(
        ScenarioBridge bridge, int siteId, int timeoutMin, int timeoutSec,
        long downSamplingRatePower, long downSamplingRate, long powerThreshold, boolean rawPower) {
        return new BtsRequestScenario(connection, bridge, strings[12], siteId, timeoutMin,
                timeoutSec, downSamplingRatePower, downSamplingRate, powerThreshold, Boolean.valueOf(rawPower), messageType);
    }

    @Override
    public Scenario create(ScenarioBridge bridge, int siteId, String textPrintDefaultMode) {
        // The three text overloads pass the caller's text unchanged next to a fixed table entry.
        // The longer forms add a timeout, then a trace-line count and a delay parameter.
        return new BtsRequestScenario(connection, bridge, strings[8], siteId, textPrintDefaultMode, messageType);
    }

    @Override
    public Scenario create(ScenarioBridge bridge, int siteId, String text, int timeout) {
        return new BtsRequestScenario(
                connection, bridge, strings[6], siteId, text, timeout, messageType);
    }

    @Override
    public Scenario create(ScenarioBridge bridge, int siteId, String text, int timeout, int numberOfTraceLines, String delayParameter) {
        return new BtsRequestScenario(connection, bridge, strings[9], siteId, text, timeout,
                                     numberOfTraceLines, delayParameter, messageType);
    }

    @Override
    public Scenario create(ScenarioBridge bridge, BtsTestListener test, int btsId, String scenarioType,
                           int interval, int sampleCount) {
        // This ScenarioTest form passes the node type; the transmitterId form below does not.
        return new ScenarioTest(connection, bridge, test, btsId, scenarioType, interval, sampleCount, messageType);
    }

    @Override
    public Scenario create(
            ScenarioBridge bridge, BtsTestListener test, int btsId, String scenarioType, int interval,
                           int sampleCount, int transmitterId) {
        return new ScenarioTest(connection, bridge, test, btsId, scenarioType, interval, sampleCount, transmitterId);
    }

    @Override
    public Scenario create(Map<String, Object> requestData) {
        // Only the connection and the map are passed, with no bridge, listener or node type. The
        // map is not copied by this factory.
        return new ScenarioTest(connection, requestData);
    }

    @Override
    public Scenario create(
            ScenarioBridge bridge, BtsTestListener test, int btsId, String scenarioType,
            int interval, int sampleCount, int transmitterId, boolean useFineDelay, int srsPeakOffset,
            int ackType, int retryCount, int spareChannelIndex0, String spareChannelIndex1) {
        // All fourteen arguments are forwarded by position, so their order must stay in step with
        // this ScenarioTest constructor. No node type is passed.
        return new ScenarioTest(connection, bridge, test, btsId, scenarioType,
                interval, sampleCount, transmitterId, useFineDelay, srsPeakOffset, ackType, retryCount, spareChannelIndex0, spareChannelIndex1);
    }

    @Override
    public Scenario create(ScenarioListener listener, Boolean enabled) {
        // create and createB with a ScenarioListener and a Boolean build BtsScenario and
        // RetryResetScenario respectively. enabled is boxed, so a null can reach the constructor.
        return new BtsScenario(connection, listener, enabled, messageType);
    }

    @Override
    public Scenario create(BatteryBackupType type) {
        // No node type is passed.
        return new BatteryBackupScenario(connection, type);
    }

    @Override
    public Scenario create(FrequencyListRequest request) {
        // There are two FrequencyListScenario forms; the named one appends name after the node
        // type.
        return new FrequencyListScenario(connection, request, messageType);
    }

    @Override
    public Scenario create(FrequencyListRequest request, String name) {
        return new FrequencyListScenario(connection, request, messageType, name);
    }

    @Override
    public Scenario createB(FileTransferService fileTransferService) {
        return new SoftwareFileFetchScenario(connection, fileTransferService, messageType);
    }

    @Override
    public Scenario createB(
            ScenarioListener scenarioListener,
                           Boolean enabled) {
        // Same parameter types as create(ScenarioListener, Boolean); the name createB selects
        // RetryResetScenario.
        return new RetryResetScenario(connection, scenarioListener, enabled, messageType);
    }

    @Override
    public Scenario create(ScenarioListener listener) {
        // Builds ResetScenario from the listener alone here, and with a btsId in the int overload
        // below.
        return new ResetScenario(connection, listener, messageType);
    }

    @Override
    public Scenario create(
            ScenarioListener listener, boolean optionOne, boolean optionTwo, boolean optionThree, boolean optionFour) {
        // Passes -1 in the btsId slot that the overload with a btsId parameter fills from its
        // caller. The four flags are forwarded in order.
        return new ResetWithFlagsScenario(connection, listener, messageType, optionOne, optionTwo, optionThree, optionFour, -1);
    }

    @Override
    public Scenario create(
            ScenarioListener listener, boolean optionOne, boolean optionTwo, boolean optionThree, boolean optionFour,
                           int btsId) {
        return new ResetWithFlagsScenario(connection, listener, messageType, optionOne, optionTwo, optionThree, optionFour, btsId);
    }

    @Override
    public Scenario create(ScenarioListener listener, int btsId) {
        // A primitive int second argument selects this overload. A boolean or Boolean argument
        // instead reaches create(ScenarioListener, Boolean), through boxing where needed.
        return new ResetScenario(connection, listener, btsId, messageType);
    }

    @Override
    public Scenario create(HwItem hwItem) {
        // Builds HardwareQueryScenario from the HwItem alone; no node type is passed.
        return new HardwareQueryScenario(connection, hwItem);
    }

    @Override
    public Scenario create(
            com.nokia.em.bts.coreasset.scenario.cabinettests.ScenarioListener listener, int timeoutSeconds, boolean ipch, int slots, int pdius, int pdiutype, int fdd,
                           int tdd, int tfdd, int logging) {
        // The cabinettests ScenarioListener is written fully qualified. The timeout, the ipch flag
        // and the eight int settings are forwarded in declaration order.
        return new CabinetScenario(connection, listener, timeoutSeconds, ipch, slots,
                                  pdius, pdiutype, fdd, tdd, tfdd, logging, messageType);
    }

    @Override
    public Scenario create(FileOperationType type, int sourcePath, long targetPath) {
        // sourcePath is an int and targetPath a long, and the second overload adds a long timeout.
        // Neither passes the node type.
        return new ProgressFileOperationScenario(connection, type, sourcePath, targetPath);
    }

    @Override
    public Scenario create(FileOperationType type, int sourcePath, long targetPath, long timeout) {
        return new ProgressFileOperationScenario(connection, type, sourcePath, targetPath, timeout);
    }

    @Override
    public Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, int btsId) {
        // There are four FileTransferScenario forms keyed by btsId: plain; with maxAttempt and
        // retryDelay after the node type; with a timeout placed before it; and with a file path
        // and id but no node type.
        return new FileTransferScenario(connection, target, btsId, messageType);
    }

    @Override
    public Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, int btsId, int maxAttempt, int retryDelay) {
        return new FileTransferScenario(connection, target, btsId, messageType, maxAttempt, retryDelay);
    }

    @Override
    public Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, int btsId, int timeout) {
        return new FileTransferScenario(connection, target, btsId, timeout, messageType);
    }

    @Override
    public Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, int btsId, String filePath, int fileId, int timeout) {
        return new FileTransferScenario(connection, target, btsId, filePath, fileId, timeout);
    }

    @Override
    public Scenario create(ResultListener listener, int priority, String filePath) {
        // Always passes Boolean.TRUE as the checksum flag; the four-argument overload below lets
        // the caller choose it.
        return new FileUploadScenario(connection, listener, priority, filePath, Boolean.valueOf(true), messageType);
    }

    @Override
    public Scenario create(
            ResultListener listener, int priority, String filePath, boolean useChecksum, String snapshotName, String snapshotDir, String fileName) {
        // Passes -1L in the timeout slot that the overload with an explicit long timeout fills
        // from its caller.
        return new FileUploadScenario(connection, listener, priority, filePath,
                Boolean.valueOf(useChecksum), snapshotName, snapshotDir, fileName, -1L, messageType);
    }

    @Override
    public Scenario create(
            ResultListener listener, int priority, String filePath, Boolean useChecksum, int transferMode, int timeout) {
        // Takes a boxed Boolean checksum flag, so null can reach the constructor. No node type is
        // passed.
        return new FileUploadScenario(connection, listener, priority, filePath, useChecksum, transferMode, timeout);
    }

    @Override
    public Scenario create(
            ResultListener listener, int priority, String filePath, boolean useChecksum, String snapshotName, String snapshotDir, String fileName, long timeout) {
        return new FileUploadScenario(connection, listener, priority, filePath,
                                 Boolean.valueOf(useChecksum), snapshotName, snapshotDir, fileName, timeout, messageType);
    }

    @Override
    public Scenario create(ResultListener listener, int priority, String filePath, boolean useChecksum) {
        // The primitive flag is boxed here with Boolean.valueOf before being passed on.
        return new FileUploadScenario(connection, listener, priority, filePath, Boolean.valueOf(useChecksum), messageType);
    }

    @Override
    public Scenario create(FileTransferService service, File file) {
        // A service and a File build AntennaDataScenario, while create(service, file, flag) builds
        // SoftwareFileTransferScenario instead.
        return new AntennaDataScenario(connection, service, file, messageType);
    }

    @Override
    public Scenario create(HwQuery listener, int bus, String rackUDN) {
        // There are three HwRequestScenario forms: bus plus rack identifier, bus only, or rack
        // identifier only. An int versus a String second argument chooses between the last two.
        return new HwRequestScenario(connection, listener, bus, rackUDN, messageType);
    }

    @Override
    public Scenario create(HwQuery listener, int bus) {
        return new HwRequestScenario(connection, listener, bus, messageType);
    }

    @Override
    public Scenario create(HwQuery listener, String rackUDN) {
        return new HwRequestScenario(connection, listener, rackUDN, messageType);
    }

    @Override
    public Scenario create(HwDebugControl handler, HwDebugControl.DebugFlags flags) {
        // flags is a HwDebugControl.DebugFlags value forwarded unchanged.
        return new HwManagementScenario(connection, handler, flags, messageType);
    }

    @Override
    public final Scenario create(StatusListener listener, boolean enabled, String scenarioName) {
        // enabled and scenarioName are forwarded unchanged, with the node type.
        return new HardwareManagementScenario(connection, listener, enabled, scenarioName, messageType);
    }

    @Override
    public Scenario create(HwUnitSpec unitSpec, int requestId, String entityId, HwAttributes attributes) {
        // requestId, entityId and attributes go straight to HardwareConfigScenario.
        return new HardwareConfigScenario(connection, unitSpec, requestId, entityId, attributes, messageType);
    }

    @Override
    public Scenario create(
            ReceiverHandle receiverHandle, FileTransferService service, String remotePath, String localPath, boolean debugMode, List<String> files) {
        // There are four TechLogScenario forms, with or without an explicit file list and with or
        // without notifyBts. When notifyBts is not taken, false is passed. The file list is not
        // copied.
        return new TechLogScenario(connection, receiverHandle, service,
                                   remotePath, localPath, debugMode, files, false, messageType);
    }

    @Override
    public Scenario create(
            ReceiverHandle receiverHandle, FileTransferService service, String remotePath, String localPath, boolean debugMode, List<String> files, boolean notifyBts) {
        return new TechLogScenario(connection, receiverHandle, service,
                                   remotePath, localPath, debugMode, files, notifyBts, messageType);
    }

    @Override
    public Scenario create(ReceiverHandle receiverHandle, FileTransferService service, String remotePath, String localPath, boolean debugMode) {
        return new TechLogScenario(connection, receiverHandle, service,
                                   remotePath, localPath, debugMode, false, messageType);
    }

    @Override
    public Scenario create(
            ReceiverHandle receiverHandle, FileTransferService service, String remotePath,
                           String localPath, boolean debugMode, boolean notifyBts) {
        return new TechLogScenario(connection, receiverHandle, service,
                                   remotePath, localPath, debugMode, notifyBts, messageType);
    }

    @Override
    public Scenario create(
            ReceiverHandle receiverHandle, FileTransferService service, String path, String fileName, List<String> pendingMessages, boolean enabled) {
        // pendingMessages is handed over without a copy by this factory.
        return new TechLogFileScenario(connection, receiverHandle, service,
                                       path, fileName, pendingMessages, enabled, messageType);
    }

    @Override
    public Scenario create(ScenarioSettings request) {
        // ScenarioSettings alone builds TechLogFileScenario with create and TechLogFileCollector
        // with createB. Adding a BiPredicate builds the collector with that predicate.
        return new TechLogFileScenario(connection, request, messageType);
    }

    @Override
    public Scenario create(ScenarioSettings request, BiPredicate<String, Integer> predicate) {
        return new TechLogFileCollector(connection, request, messageType, predicate);
    }

    @Override
    public Scenario createB(ScenarioSettings request) {
        return new TechLogFileCollector(connection, request, messageType);
    }

    @Override
    public Scenario create(BtsCallback callback, List<ScenarioEntry> entries) {
        // entries is handed over without a copy.
        return new TechLogEntryScenario(connection, callback, entries, messageType);
    }

    @Override
    public Scenario create(BtsCallback callback) {
        // A BtsCallback alone builds TechLogCancelScenario, while with a ScenarioEntry list it
        // builds TechLogEntryScenario.
        return new TechLogCancelScenario(connection, callback, messageType);
    }

    @Override
    public Scenario create(OperationListener kind, List<String> params) {
        // The fixed 121 fills the int slot between kind and params; it is not derived from any
        // argument.
        return new FileOperationScenario(connection, kind, 121, params, messageType);
    }

    @Override
    public Scenario create(ScenarioResultHandler resultHandler) {
        // The result handler is forwarded with the node type.
        return new TechLogStatusScenario(connection, resultHandler, messageType);
    }

    @Override
    public Scenario create(
            com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, String source, File file) {
        // The fixed 121 goes where the other FileTransferScenario overloads pass btsId, and no
        // node type is passed.
        return new FileTransferScenario(connection, target, 121, source, file);
    }

    @Override
    public Scenario create(ScenarioEventHandler eventHandler) {
        // Builds SfpDataMonitor from the handler and the node type.
        return new SfpDataMonitor(connection, eventHandler, messageType);
    }

    @Override
    public Scenario create(List<Integer> scenarioIds, com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring.ScenarioCallback listener) {
        // VswrMonitoringScenario is built with or without an int threshold placed between the id
        // list and the listener. The vswr package's ScenarioCallback is written fully qualified
        // because the licence one is imported.
        return new VswrMonitoringScenario(connection, scenarioIds, listener, messageType);
    }

    @Override
    public Scenario create(List<Integer> scenarioIds, int vswrThreshold, com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring.ScenarioCallback listener) {
        return new VswrMonitoringScenario(connection, scenarioIds, vswrThreshold, listener, messageType);
    }

    @Override
    public Scenario create(List<Integer> scenarioIds, int threshold, PimListener listener) {
        // Takes the threshold in the same position as the Vswr threshold form.
        return new PimMonitoringScenario(connection, scenarioIds, threshold, listener, messageType);
    }

    @Override
    public Scenario create(ScenarioObserver listener, HwConfig request) {
        // The HwConfig request goes to HwCommandScenario along with the observer.
        return new HwCommandScenario(connection, listener, request, messageType);
    }

    @Override
    public Scenario create(ErrorReporter listener) {
        // No node type is passed.
        return new InitScenarioRunner(connection, listener);
    }

    @Override
    public Scenario create(StateCallback callback) {
        // The flagless form calls a different ReportingScenario constructor. The form below adds
        // four flags after the node type.
        return new ReportingScenario(connection, callback, messageType);
    }

    @Override
    public Scenario create(
            StateCallback callback, boolean optionOne, boolean optionTwo, boolean optionThree, boolean optionFour) {
        return new ReportingScenario(connection, callback, messageType, optionOne, optionTwo, optionThree, optionFour);
    }

    @Override
    public Scenario create(com.nokia.em.bts.coreasset.scenario.softwaremanagement.ScenarioListener listener) {
        // The softwaremanagement ScenarioListener is written fully qualified to avoid clashing
        // with the imported one.
        return new SoftwareManagementScenario(connection, listener, messageType);
    }

    @Override
    public Scenario create(
            AuthenticationType type, String password, String newPassword) {
        // Both password strings are forwarded as given, and no node type is passed.
        return new AuthenticationScenario(connection, type, password, newPassword);
    }

    @Override
    public Scenario create(ServiceAccountType type, ServiceAccountOptions options) {
        return new ServiceAccountScenario(connection, type, options);
    }

    @Override
    public Scenario create(ScenarioConfig config, boolean retryEnabled) {
        // A ScenarioConfig with a boolean builds BackhaulParamsScenario, while with
        // BackhaulParameters it builds BackhaulScenario.
        return new BackhaulParamsScenario(connection, config, retryEnabled);
    }

    @Override
    public Scenario create(ScenarioConfig config, BackhaulParameters backhaulParameters) {
        return new BackhaulScenario(connection, config, backhaulParameters);
    }

    @Override
    public Scenario create(AntennaResultHandler listener, int timeout) {
        // timeout is forwarded unchanged.
        return new AntennaStatusScenario(connection, listener, timeout);
    }

    @Override
    public Scenario create(RaeSlotKind slotKind, int configId, RaeSlot raeSlot) {
        // The three RaeSlot overloads are told apart by their first parameter type and argument
        // count: slot kind, request with mode, or slot set with two filters.
        return new RaeSlotScenario(connection, slotKind, configId, raeSlot);
    }

    @Override
    public Scenario create(RaeSlotRequest request, int configId, RaeSlot raeSlot, RaeSlotMode mode) {
        return new RaeSlotModeScenario(connection, request, configId, raeSlot, mode);
    }

    @Override
    public Scenario create(
            RaeSlotSet slotSet, int configId, RaeSlot raeSlot, RaeSlotFilter firstFilter, RaeSlotFilter secondFilter) {
        return new RaeSlotFilterScenario(connection, slotSet, configId, raeSlot, firstFilter, secondFilter);
    }

    @Override
    public Scenario create(RemoteSelfTestOptions options) {
        // The remoteselftest package has three entry points chosen by argument type: options, a
        // step controller with a label, or a reporter.
        return new RemoteSelfTestScenario(connection, options);
    }

    @Override
    public Scenario create(StepController stepController, String label) {
        return new RemoteTest(connection, stepController, label);
    }

    @Override
    public Scenario create(Reporter reporter) {
        return new RemoteSelfTest(connection, reporter);
    }

    @Override
    public Scenario create(StatusHandler handler) {
        return new HardwareScenario(connection, handler);
    }

    @Override
    public Scenario create(HwQuery query) {
        // A HwQuery alone builds HwQueryScenario, while a HwQuery with a bus or rack identifier
        // builds HwRequestScenario.
        return new HwQueryScenario(connection, query);
    }

    @Override
    public Scenario create(ScenarioController controller, boolean retry) {
        // A ScenarioController with a boolean builds RetryingScenario, while with a ConfigParamSet
        // it builds OneShotScenario.
        return new RetryingScenario(connection, controller, retry);
    }

    @Override
    public Scenario create(
            ScenarioController controller, ConfigParamSet paramSet) {
        return new OneShotScenario(connection, controller, paramSet);
    }

    @Override
    public Scenario create(HwStatus status) {
        return new HwResetScenario(connection, status);
    }

    @Override
    public Scenario create(BtsInfoType type, BtsInfoListener listener) {
        // type and listener are forwarded in that order.
        return new BtsInfoScenario(connection, type, listener);
    }

    @Override
    public final Scenario create() {
        // The only overload with no arguments; it needs nothing but the connection.
        return new SnapshotCancelScenario(connection);
    }

    /**
     * Creates an authentication scenario.
     */
    @Override
    public Scenario create(AuthRequest authRequest) {
        // An AuthRequest alone builds AuthScenario, while an AuthMethod with a RamlContext builds
        // RamlAuthScenario. Neither passes the node type.
        return new AuthScenario(connection, authRequest);
    }

    @Override
    public Scenario create(AuthMethod type, RamlContext context) {
        return new RamlAuthScenario(connection, type, context);
    }
}
