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
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaConfigScenario2;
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
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotScenario2;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlotScenario3;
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
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileScenario2;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFilter;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogScenario2;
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
    private BtsConnection connection;
    private BtsMessage.NodeType messageType = BtsMessage.NodeType.BTS;

    private PerformanceFileReceiver performanceSession;

    private static FileTransferInfo sessionInfo;

    /**
     * Constructor with master connection.
     */
    public ScenarioFactory(BtsConnection connection) {
        this.connection = connection;
    }

    /**
     * Constructor with master connection and message type.
     */
    public ScenarioFactory(BtsConnection connection, BtsMessage.NodeType messageType) {
        this.connection = connection;
        this.messageType = messageType;
    }

    public void setConnection(BtsConnection connection) {
        this.connection = connection;
        if (performanceSession != null) {
            performanceSession.detach();
            performanceSession.setConnection(connection);
        }
    }

    public BtsMessage.NodeType getMessageType() {
        return messageType;
    }

    public void setMessageType(BtsMessage.NodeType messageType) {
        this.messageType = messageType;
    }

    /**
     * Set file transfer information.
     */
    public static void setSessionInfo(FileTransferInfo info) {
        sessionInfo = info;
    }

    /**
     * Get file transfer information.
     */
    public static FileTransferInfo getSessionInfo() {
        FileTransferInfo info = null;
        if (sessionInfo != null) {
            info = new FileTransferInfo(
                sessionInfo.getHost(), sessionInfo.getPort(), sessionInfo.getUser(), sessionInfo.getPassword());
        }

        return info;
    }

    @Override
    public final Scenario create(CommissioningListener request) {
        return new CommissioningScenario(request, connection);
    }

    @Override
    public final Scenario create(
        FrequencyRequest request, FrequencyRequest.Band band,
        FrequencyRequest.Callback callback, FrequencyRequest.Option option) {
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
        return new FrequencyScenario(connection, request, band, name, callback, messageType);
    }

    @Override
    public final Scenario create(
        HwOperation operation, HwOperation.ScenarioPhase kind,
        int slot, int block, HwOperation.ScenarioTrigger mode) {
        return new BtsScenarioRunner(connection, operation, kind, slot, block, mode, messageType);
    }

    @Override
    public final Scenario create(HwPortSetting setting, boolean active) {
        return new InterruptibleScenario(connection, setting, active, messageType);
    }

    @Override
    public final Scenario create(BtsControl type, int active, boolean position) {
        return new GpsManagementScenario(connection, type, active, position, messageType);
    }

    @Override
    public final Scenario create(com.nokia.em.bts.coreasset.scenario.gpsmanagement.ScenarioListener listener, int index) {
        return new GpsScenario(connection, listener, index);
    }

    @Override
    public Scenario create(CreateScenarioListener listener, int index) {
        return new AntennaCreateScenario(connection, listener, index);
    }

    @Override
    public final Scenario create(
        TechLogSource source, String mask, int serviceId, Map<Long, Long> requestIds) {
        return new TechLogUpload(connection, source, mask, serviceId, requestIds, messageType);
    }

    @Override
    public final Scenario create(
        TechLogSource source, int serviceId, List<TechLogFileRequest> techLogRequests) {
        return new TechLogUpload(connection, source, serviceId, techLogRequests, messageType);
    }

    @Override
    public final Scenario create(TechLogSource source) {
        return new TechLogUpload(connection, source);
    }

    @Override
    public final Scenario create(TechLogSource source, String name) {
        return new TechLogUpload(connection, source, name, messageType);
    }

    @Override
    public final Scenario createB(TechLogSource source, String name) {
        return new TechLogFilter(connection, source, name, messageType);
    }

    @Override
    public final Scenario create(TechLogSource source, String name, List<Integer> requestIds) {
        return new TechLogFilter(connection, source, messageType, name,requestIds);
    }

    @Override
    public final Scenario create(SetRndTarget target, String filename) {
        return new SetRndScenario(connection, target, filename, messageType);
    }

    @Override
    public final Scenario create(
        SetRndTarget target, String filename, List<Integer> requestIds) {
        return new SetRndScenario(connection, target, messageType, filename, requestIds);
    }

    @Override
    public final Scenario create(AntennaSettings settings, int value) {
        return new AntennaResetScenario(connection, settings, value, messageType);
    }

    @Override
    public final Scenario create(
        AntennaSettings settings, int antennaPosition, float tilt, float azimuth) {
        return new AntennaConfigScenario2(
            connection, settings, antennaPosition, tilt, azimuth, messageType);
    }

    @Override
    public final Scenario create(AntennaSettings settings, int value, boolean flag) {
        return new AntennaFlagSettings(connection, settings, value, flag, messageType);
    }

    @Override
    public final Scenario create(
        AntennaControl type, int index, Float azimuth, Byte[] tiltData) {
        return new AntennaCalibrationScenario(
            connection, type, index, azimuth, tiltData, messageType);
    }

    @Override
    public final Scenario create(AntennaControl type, int index, float tilt, float azimuth) {
        return new AntennaCalibrationScenario(
            connection, type, index, tilt, azimuth, messageType);
    }

    @Override
    public final Scenario create(AntennaControl type, int index, int gain) {
        return new AntennaGainScenario(connection, type, index, gain, messageType);
    }

    @Override
    public final Scenario create(AntennaControl type, int index, int gain, float azimuth) {
        return new AntennaConfigScenario(connection, type, index, gain, azimuth, messageType);
    }

    @Override
    public final Scenario create(
        PerformanceRequest performanceRequest, FileTransferService service,
        String source, Map metaData, boolean cancel) {
        if (performanceSession == null) {
            performanceSession = new PerformanceFileReceiver(connection);
        }
        return new PerformanceFileHandler(
            connection, performanceRequest, service, performanceSession,
            source, metaData, cancel, messageType);
    }

    private static final String[] strings;
    public static int counter;

    static {
        // Encoded literals, decoded once when the class is loaded
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
        sessionInfo = null;
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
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
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public final Scenario create(
        FileResolver fileResolver, PerformanceRequest performanceRequest,
        FileTransferService service, String source, Map metaData, boolean cancel) {
        int index = counter;
        if (performanceSession == null) {
            performanceSession = new PerformanceFileReceiver(connection);
        }
        performanceSession.setFileResolver(fileResolver);
        PerformanceFileHandler scenario = new PerformanceFileHandler(connection, performanceRequest, service,
                performanceSession, source, metaData, cancel, messageType);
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
        if (performanceSession == null) {
            performanceSession = new PerformanceFileReceiver(connection);
        }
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
        return new SoftwareCommand(connection, fileTransferService, messageType);
    }

    @Override
    public final Scenario create(ScenarioCallback listener, String filename) {
        return new LicenceWriteScenario(connection, listener, filename, messageType);
    }

    @Override
    public final Scenario create(
        ScenarioCallback callback, long bitmask) {
        return new LicenceScenario(connection, callback, null, bitmask, messageType);
    }

    @Override
    public final Scenario createB(
        ScenarioCallback callback, String bits) {
        return new LicenceScenario(connection, callback, bits, -1L, messageType);
    }

    @Override
    public final Scenario create(ScenarioCallback callback) {
        return new LicenceScenario(connection, callback, null, -1L, messageType);
    }

    @Override
    public final Scenario createC(
        ScenarioCallback callback, String bits) {
        return new LicenceToggleScenario(connection, callback, bits, messageType);
    }

    @Override
    public final Scenario create(FrequencyTarget target) {
        return new FrequencyReadScenario(connection, target, messageType);
    }

    @Override
    public Scenario create(FrequencyTarget target, int param2, String param3) {
        return new FrequencyReadScenario(connection, target, messageType, param2, param3);
    }

    @Override
    public final Scenario createB(FrequencyTarget target) {
        return new FrequencyWriteScenario(connection, target, messageType);
    }

    @Override
    public final Scenario create(FrequencyTarget target, int param2) {
        return new FrequencyCountScenario(connection, target, param2, messageType);
    }

    @Override
    public final Scenario create(
        FrequencyTarget target, int param2, int param3, String param4) {
        return new FrequencyCountScenario(connection, target, param2, messageType, param3, param4);
    }

    @Override
    public final Scenario create(
        ScenarioBridge bridge, int param2, float param3,
        Vector param4, Vector param5, Vector param6, Vector param7, Vector param8, boolean enabled,
        String param10, int param11, int param12) {
        return new SoftwarePackageScenario(connection, bridge, param2, param3, param4, param5, param6, param7, param8, enabled,
                                param10, param11, param12, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, float param3, Vector param4,
        boolean enabled, String param6, int param7, int param8, String param9) {
        return new SoftwarePackageScenario(connection, bridge, param2, param3, param4, enabled, param6,
                param7, param8, param9, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, Vector param3, boolean enabled,
        String param5, int param6, int param7, String param8) {
        return new SoftwarePackageScenario(connection, bridge, param2, param3, enabled, param5,
                param6, param7, param8, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, Vector param3, String param4,
        int param5, int param6, String param7) {
        return new SoftwarePackageScenario(connection, bridge, param2, param3, param4, param5, param6, param7, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, Vector param2, int param3, String param4,
        int param5, int param6, String param7) {
        return new SoftwarePackageScenario(
                connection, bridge, param2, param3, param4, param5, param6, param7, messageType);
    }

    @Override
    public final Scenario create(
        BtsTestListener listener, String param2, int param3) {
        return new BtsFileTransferScenario(connection, listener, param2, param3, messageType);
    }

    @Override
    public final Scenario create(
        TestController controller, TestController.TestLevel testLevel, String param3) {
        return new InitializationScenario(
            connection, controller, testLevel, param3, messageType);
    }

    @Override
    public final Scenario create(
        TestSettings testSettings, TestSettings.Mode mode, List<TestCase> testCases) {
        return new TestRunScenario(connection, testSettings, mode, testCases);
    }

    @Override
    public final Scenario create(
        TestSettings testSettings, TestSettings.Mode mode, TestCase testCase) {
        return new TestRunScenario(connection, testSettings, mode, testCase);
    }

    @Override
    public final Scenario create(
        TestController controller, long param2, String param3) {
        return new BtsTestScenario(connection, controller, param2, param3, messageType);
    }

    @Override
    public final Scenario create(BtsCheckType type) {
        return new BtsCheckScenario(connection, type, messageType);
    }

    @Override
    public final Scenario create(ScenarioBridge bridge, BtsScenarioTask task) {
        return new BtsWaitScenario(connection, bridge, task, messageType);
    }

    @Override
    public final Scenario create(
        ScenarioBridge bridge, BtsTestListener test, int param3, int param4, int param5, long param6, int param7) {
        return new ScenarioTest(connection, bridge, test, param3,
                param4, param5, param6, param7, messageType);
    }

    @Override
    public final Scenario create(HwBlockListener hwBlockType, int param2) {
        return new HwBlockScenario(connection, hwBlockType, param2, messageType);
    }

    @Override
    public final Scenario create(
        ScenarioBridge bridge, BtsTestListener test, int param3, int param4, String param5, int param6) {
        Scenario result;
        if (param5.equals(strings[19])) {
            result = new BtsRequestScenario(connection, bridge, strings[18], param3, param4);
        } else {
            result = new ScenarioTest(
                    connection, bridge, test, param3, param4, param5, param6);
        }
        return result;
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, int param3, int param4, long param5, long param6) {
        return new BtsRequestScenario(connection, bridge, strings[21], param2,
                param3, param4, param5, param6, null, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, int param3, int param4, long param5,
        long param6, boolean param7) {
        return new BtsRequestScenario(connection, bridge, strings[14], param2,
                param3, param4, param5, param6, Boolean.valueOf(param7), messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, int param3, int param4,
        long param5, long param6, int param7, String param8) {
        return new BtsRequestScenario(connection, bridge, strings[13], param2,
                param3, param4, param5, param6, param7, param8, null, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, int param3, int param4,
        long param5, long param6, int param7, String param8, boolean param9) {
        return new BtsRequestScenario(connection, bridge, strings[3], param2,
                param3, param4, param5, param6, param7, param8, Boolean.valueOf(param9), messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, int param3, int param4,
        long param5, float param6, long param7) {
        return new BtsRequestScenario(connection, bridge, strings[11], param2,
                param3, param4, param5, 3L, param6, param7, null, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, int param3, int param4,
        long param5, float param6, long param7, boolean param8) {
        return new BtsRequestScenario(connection, bridge, strings[16], param2,
                param3, param4, param5, 3L, param6, param7, Boolean.valueOf(param8), messageType);
    }

    @Override
    public Scenario createB(ScenarioBridge bridge, int param2, int param3, int param4, long param5, long param6) {
        return new BtsRequestScenario(connection, bridge, strings[0], param2,
                param3, param4, param5, param6, null, messageType);
    }

    @Override
    public Scenario createB(
        ScenarioBridge bridge, int param2, int param3, int param4,
        long param5, long param6, boolean param7) {
        return new BtsRequestScenario(connection, bridge, strings[10], param2,
                param3, param4, param5, param6, Boolean.valueOf(param7), messageType);
    }

    @Override
    public Scenario createC(
        ScenarioBridge bridge, int param2, int param3, int param4, long param5, long param6) {
        return new BtsRequestScenario(connection, bridge, param2,
                param3, param4, param5, param6, strings[4], messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, int param3, int param4, long param5,
        long param6, long param7) {
        return new BtsRequestScenario(connection, bridge, strings[7], param2,
                param3, param4, param5, param6, param7, null, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, int param3, int param4,
        long param5, long param6, long param7, boolean param8) {
        return new BtsRequestScenario(connection, bridge, strings[2], param2,
                param3, param4, param5, param6, param7, Boolean.valueOf(param8), messageType);
    }

    @Override
    public Scenario createB(
        ScenarioBridge bridge, int param2, int param3, int param4,
        long param5, long param6, long param7, int param8, String param9) {
        return new BtsRequestScenario(connection, bridge, strings[17], param2, param3,
                param4, param5, param6, param7, param8, param9, null, messageType);
    }

    @Override
    public Scenario createB(
        ScenarioBridge bridge, int param2, int param3, int param4, long param5,
        long param6, long param7, int param8, String param9, boolean param10) {
        return new BtsRequestScenario(connection, bridge, strings[20], param2, param3,
                param4, param5, param6, param7, param8, param9, Boolean.valueOf(param10), messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, int param3, int param4,
        long param5, long param6, long param7, int param8, String param9) {
        return new BtsRequestScenario(connection, bridge, strings[5], param2, param3,
                param4, param5, param6, param7, param8, param9, null, messageType);
    }

    @Override
    public Scenario create(
        ScenarioBridge bridge, int param2, int param3, int param4,
        long param5, long param6, long param7, int param8, String param9, boolean param10) {
        return new BtsRequestScenario(connection, bridge, strings[1], param2, param3,
                param4, param5, param6, param7, param8, param9, Boolean.valueOf(param10), messageType);
    }

    @Override
    public Scenario createB(
        ScenarioBridge bridge, int param2, int param3, int param4,
        long param5, long param6, long param7) {
        return new BtsRequestScenario(connection, bridge, strings[15], param2,
                param3, param4, param5, param6, param7, null, messageType);
    }

    @Override
    public Scenario createB(
        ScenarioBridge bridge, int param2, int param3, int param4,
        long param5, long param6, long param7, boolean param8) {
        return new BtsRequestScenario(connection, bridge, strings[12], param2, param3,
                param4, param5, param6, param7, Boolean.valueOf(param8), messageType);
    }

    @Override
    public Scenario create(ScenarioBridge bridge, int param2, String param3) {
        return new BtsRequestScenario(connection, bridge, strings[8], param2, param3, messageType);
    }

    @Override
    public Scenario create(ScenarioBridge bridge, int param2, String param3, int param4) {
        return new BtsRequestScenario(
                connection, bridge, strings[6], param2, param3, param4, messageType);
    }

    @Override
    public Scenario create(ScenarioBridge bridge, int param2, String param3, int param4, int param5, String param6) {
        return new BtsRequestScenario(connection, bridge, strings[9], param2, param3, param4,
                                     param5, param6, messageType);
    }

    @Override
    public Scenario create(ScenarioBridge bridge, BtsTestListener test, int param3, String param4,
                           int param5, int param6) {
        return new ScenarioTest(connection, bridge, test, param3, param4, param5, param6, messageType);
    }

    @Override
    public Scenario create(
            ScenarioBridge bridge, BtsTestListener test, int param3, String param5, int param6,
                           int param7, int param8) {
        return new ScenarioTest(connection, bridge, test, param3, param5, param6, param7, param8);
    }

    @Override
    public Scenario create(Map<String, Object> requestData) {
        return new ScenarioTest(connection, requestData);
    }

    @Override
    public Scenario create(
            ScenarioBridge bridge, BtsTestListener test, int param3, String param5,
            int param6, int param7, int param8, boolean param9, int param10,
            int param11, int param12, int param13, String param14) {
        return new ScenarioTest(connection, bridge, test, param3, param5,
                param6, param7, param8, param9, param10, param11, param12, param13, param14);
    }

    @Override
    public Scenario create(ScenarioListener listener, Boolean param3) {
        return new BtsScenario(connection, listener, param3, messageType);
    }

    @Override
    public Scenario create(BatteryBackupType type) {
        return new BatteryBackupScenario(connection, type);
    }

    @Override
    public Scenario create(FrequencyListRequest request) {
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
                           Boolean param3) {
        return new RetryResetScenario(connection, scenarioListener, param3, messageType);
    }

    @Override
    public Scenario create(ScenarioListener listener) {
        return new ResetScenario(connection, listener, messageType);
    }

    @Override
    public Scenario create(
            ScenarioListener listener, boolean param3, boolean param4, boolean param5, boolean param6) {
        return new ResetWithFlagsScenario(connection, listener, messageType, param3, param4, param5, param6, -1);
    }

    @Override
    public Scenario create(
            ScenarioListener listener, boolean param3, boolean param4, boolean param5, boolean param6,
                           int param7) {
        return new ResetWithFlagsScenario(connection, listener, messageType, param3, param4, param5, param6, param7);
    }

    @Override
    public Scenario create(ScenarioListener listener, int param3) {
        return new ResetScenario(connection, listener, param3, messageType);
    }

    @Override
    public Scenario create(HwItem hwItem) {
        return new HardwareQueryScenario(connection, hwItem);
    }

    @Override
    public Scenario create(
            com.nokia.em.bts.coreasset.scenario.cabinettests.ScenarioListener listener, int param3, boolean param4, int param5, int param6, int param7, int param8,
                           int param9, int param10, int param11) {
        return new CabinetScenario(connection, listener, param3, param4, param5,
                                  param6, param7, param8, param9, param10, param11, messageType);
    }

    @Override
    public Scenario create(FileOperationType type, int param3, long param4) {
        return new ProgressFileOperationScenario(connection, type, param3, param4);
    }

    @Override
    public Scenario create(FileOperationType type, int param3, long param4, long param6) {
        return new ProgressFileOperationScenario(connection, type, param3, param4, param6);
    }

    @Override
    public Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, int param3) {
        return new FileTransferScenario(connection, target, param3, messageType);
    }

    @Override
    public Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, int param3, int param4, int param5) {
        return new FileTransferScenario(connection, target, param3, messageType, param4, param5);
    }

    @Override
    public Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, int param3, int param4) {
        return new FileTransferScenario(connection, target, param3, param4, messageType);
    }

    @Override
    public Scenario create(com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, int param3, String param4, int param5, int param6) {
        return new FileTransferScenario(connection, target, param3, param4, param5, param6);
    }

    @Override
    public Scenario create(ResultListener listener, int param3, String param4) {
        return new FileUploadScenario(connection, listener, param3, param4, Boolean.valueOf(true), messageType);
    }

    @Override
    public Scenario create(
            ResultListener listener, int param3, String param4, boolean param5, String param6, String param7, String param8) {
        return new FileUploadScenario(connection, listener, param3, param4,
                Boolean.valueOf(param5), param6, param7, param8, -1L, messageType);
    }

    @Override
    public Scenario create(
            ResultListener listener, int param3, String param4, Boolean param5, int param6, int param7) {
        return new FileUploadScenario(connection, listener, param3, param4, param5, param6, param7);
    }

    @Override
    public Scenario create(
            ResultListener listener, int param3, String param4, boolean param5, String param6, String param7, String param8, long param10) {
        return new FileUploadScenario(connection, listener, param3, param4,
                                 Boolean.valueOf(param5), param6, param7, param8, param10, messageType);
    }

    @Override
    public Scenario create(ResultListener listener, int param3, String param4, boolean param5) {
        return new FileUploadScenario(connection, listener, param3, param4, Boolean.valueOf(param5), messageType);
    }

    @Override
    public Scenario create(FileTransferService service, File file) {
        return new AntennaDataScenario(connection, service, file, messageType);
    }

    @Override
    public Scenario create(HwQuery listener, int param3, String param4) {
        return new HwRequestScenario(connection, listener, param3, param4, messageType);
    }

    @Override
    public Scenario create(HwQuery listener, int param3) {
        return new HwRequestScenario(connection, listener, param3, messageType);
    }

    @Override
    public Scenario create(HwQuery listener, String param3) {
        return new HwRequestScenario(connection, listener, param3, messageType);
    }

    @Override
    public Scenario create(HwDebugControl options, HwDebugControl.DebugFlags flags) {
        return new HwManagementScenario(connection, options, flags, messageType);
    }

    @Override
    public final Scenario create(StatusListener listener, boolean param3, String param4) {
        return new HardwareManagementScenario(connection, listener, param3, param4, messageType);
    }

    @Override
    public Scenario create(HwUnitSpec unitSpec, int param3, String param4, HwAttributes mode) {
        return new HardwareConfigScenario(connection, unitSpec, param3, param4, mode, messageType);
    }

    @Override
    public Scenario create(
            ReceiverHandle receiverHandle, FileTransferService service, String param4, String param5, boolean param6, List<String> strings) {
        return new TechLogScenario(connection, receiverHandle, service,
                                   param4, param5, param6, strings, false, messageType);
    }

    @Override
    public Scenario create(
            ReceiverHandle receiverHandle, FileTransferService service, String param4, String param5, boolean param6, List<String> strings, boolean param8) {
        return new TechLogScenario(connection, receiverHandle, service,
                                   param4, param5, param6, strings, param8, messageType);
    }

    @Override
    public Scenario create(ReceiverHandle receiverHandle, FileTransferService service, String param4, String param5, boolean param6) {
        return new TechLogScenario(connection, receiverHandle, service,
                                   param4, param5, param6, false, messageType);
    }

    @Override
    public Scenario create(
            ReceiverHandle receiverHandle, FileTransferService service, String param4,
                           String param5, boolean param6, boolean param7) {
        return new TechLogScenario(connection, receiverHandle, service,
                                   param4, param5, param6, param7, messageType);
    }

    @Override
    public Scenario create(
            ReceiverHandle receiverHandle, FileTransferService service, String param4, String param5, List<String> strings, boolean param7) {
        return new TechLogFileScenario(connection, receiverHandle, service,
                                       param4, param5, strings, param7, messageType);
    }

    @Override
    public Scenario create(ScenarioSettings request) {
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
        return new TechLogScenario2(connection, callback, entries, messageType);
    }

    @Override
    public Scenario create(BtsCallback callback) {
        return new TechLogCancelScenario(connection, callback, messageType);
    }

    @Override
    public Scenario create(OperationListener kind, List<String> params) {
        return new FileOperationScenario(connection, kind, 121, params, messageType);
    }

    @Override
    public Scenario create(ScenarioResultHandler resultHandler) {
        return new TechLogFileScenario2(connection, resultHandler, messageType);
    }

    @Override
    public Scenario create(
            com.nokia.em.bts.coreasset.scenario.fileoperation.ScenarioListener target, String source, File file) {
        return new FileTransferScenario(connection, target, 121, source, file);
    }

    @Override
    public Scenario create(ScenarioEventHandler eventHandler) {
        return new SfpDataMonitor(connection, eventHandler, messageType);
    }

    @Override
    public Scenario create(List<Integer> params, com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring.ScenarioCallback listener) {
        return new VswrMonitoringScenario(connection, params, listener, messageType);
    }

    @Override
    public Scenario create(List<Integer> params, int param, com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring.ScenarioCallback listener) {
        return new VswrMonitoringScenario(connection, params, param, listener, messageType);
    }

    @Override
    public Scenario create(List<Integer> params, int param, PimListener listener) {
        return new PimMonitoringScenario(connection, params, param, listener, messageType);
    }

    @Override
    public Scenario create(ScenarioObserver command, HwConfig target) {
        return new HwCommandScenario(connection, command, target, messageType);
    }

    @Override
    public Scenario create(ErrorReporter listener) {
        return new InitScenarioRunner(connection, listener);
    }

    @Override
    public Scenario create(StateCallback callback) {
        return new ReportingScenario(connection, callback, messageType);
    }

    @Override
    public Scenario create(
            StateCallback callback, boolean param3, boolean param4, boolean param5, boolean param6) {
        return new ReportingScenario(connection, callback, messageType, param3, param4, param5, param6);
    }

    @Override
    public Scenario create(com.nokia.em.bts.coreasset.scenario.softwaremanagement.ScenarioListener listener) {
        return new SoftwareManagementScenario(connection, listener, messageType);
    }

    @Override
    public Scenario create(
            AuthenticationType type, String password, String newPassword) {
        return new AuthenticationScenario(connection, type, password, newPassword);
    }

    @Override
    public Scenario create(ServiceAccountType type, ServiceAccountOptions options) {
        return new ServiceAccountScenario(connection, type, options);
    }

    @Override
    public Scenario create(ScenarioConfig config, boolean param2) {
        return new BackhaulParamsScenario(connection, config, param2);
    }

    @Override
    public Scenario create(ScenarioConfig config, BackhaulParameters backhaulParameters) {
        return new BackhaulScenario(connection, config, backhaulParameters);
    }

    @Override
    public Scenario create(AntennaResultHandler listener, int param2) {
        return new AntennaStatusScenario(connection, listener, param2);
    }

    @Override
    public Scenario create(RaeSlotKind slotKind, int param2, RaeSlot raeSlot) {
        return new RaeSlotScenario(connection, slotKind, param2, raeSlot);
    }

    @Override
    public Scenario create(RaeSlotRequest request, int param2, RaeSlot raeSlot, RaeSlotMode mode) {
        return new RaeSlotScenario2(connection, request, param2, raeSlot, mode);
    }

    @Override
    public Scenario create(
            RaeSlotSet slotSet, int param2, RaeSlot raeSlot, RaeSlotFilter param4, RaeSlotFilter param5) {
        return new RaeSlotScenario3(connection, slotSet, param2, raeSlot, param4, param5);
    }

    @Override
    public Scenario create(RemoteSelfTestOptions options) {
        return new RemoteSelfTestScenario(connection, options);
    }

    @Override
    public Scenario create(StepController stepController, String param3) {
        return new RemoteTest(connection, stepController, param3);
    }

    @Override
    public Scenario create(Reporter reporter) {
        return new RemoteSelfTest(connection, reporter);
    }

    @Override
    public Scenario create(StatusHandler param1) {
        return new HardwareScenario(connection, param1);
    }

    @Override
    public Scenario create(HwQuery query) {
        return new HwQueryScenario(connection, query);
    }

    @Override
    public Scenario create(ScenarioController controller, boolean param2) {
        return new RetryingScenario(connection, controller, param2);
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
        return new BtsInfoScenario(connection, type, listener);
    }

    @Override
    public final Scenario create() {
        return new SnapshotCancelScenario(connection);
    }

    /**
     * Creates an authentication scenario.
     */
    @Override
    public Scenario create(AuthRequest authRequest) {
        return new AuthScenario(connection, authRequest);
    }

    @Override
    public Scenario create(AuthMethod type, RamlContext context) {
        return new RamlAuthScenario(connection, type, context);
    }
}
