/*
 * Configuration of one carrier that also serves as a switch request. It stores cell, carrier,
 * label, gain, power and timeout values plus enabled and disabled feature ids, and buildRoot
 * writes them as an XML element tree. Objects come in two kinds. Read-only live objects can
 * upload, download and be copied; writable copies alone may change their owner port and sector
 * list. Sectors are found through the site held by Environment: a sector matches when its relation
 * at this object's level is this very object. All element names and messages come from the
 * messages table.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.filetransfer.TransferListener;

/**
 * 
 * Class representing the core asset configuration for one core asset
 */

public class CarrierConfiguration extends AbstractConfiguration implements SwitchRequest {
	private int cellId;
	private int carrierId;
	private String label;
	// Features that are enabled.
	private List<Integer> enabledFeatures;
	private int gain;
	private int txPower;
	// Features that are disabled.
	private List<Integer> disabledFeatures;
	private int timeout;
	Logger logger = Logger.getLogger(getClass());
	/**
	 * Created only by the constructors that also make the object writable, so every writable
	 * instance has a list and read-only instances leave it null.
	 */
	private List<CoreAssetConfigurationView> sectors;
	/**
	 * Used only by writable instances; read-only ones look up their port from the site.
	 */
	private Port owner;
	
	protected static final String CONFIG_TEXT_15 = decode("");
	protected static final String CONFIG_TEXT_2 = decode("");
	protected static final String CONFIG_TEXT_13 = decode("");
	protected static final String CONFIG_TEXT_17 = decode("");
	protected static final String CONFIG_TEXT_6 = decode("");
	protected static final String CONFIG_TEXT_3 = decode("");
	protected static final String CONFIG_TEXT_7 = decode("");
	protected static final String CONFIG_TEXT_9 = decode("");
	protected static final String CONFIG_TEXT_11 = decode("");
	protected static final String CONFIG_TEXT_8 = decode("");
	protected static final String CONFIG_TEXT_18 = decode("");
	protected static final String CONFIG_TEXT_4 = decode("");
	protected static final String CONFIG_TEXT_10 = decode("");
	protected static final String CONFIG_TEXT_12 = decode("");
	protected static final String CONFIG_TEXT_16 = decode("");
	protected static final String CONFIG_TEXT_14 = decode("");
	protected static final String CONFIG_TEXT_1 = decode("");
	protected static final String CONFIG_TEXT_5 = decode("");
	protected static final String CONFIG_TEXT_19 = decode("");
	/**
	 * Filled by createTable at class initialisation; entries are picked by index throughout the
	 * class.
	 */
	private static final String[] messages = createTable();

	public CarrierConfiguration(ConfigurationManager configurationManager) {
		// All numeric fields default to -1, which tagFor maps to its default entry.
		this(configurationManager, -1, -1, -1, messages[18], -1, -1, -1);
	}

	public CarrierConfiguration(ConfigurationManager configurationManager,
			int lastModifiedTime, int cellId, int carrierId, String label,
			int gain, int txPower, int timeout) {
		super(configurationManager, lastModifiedTime, 14);
		this.cellId = cellId;
		this.carrierId = carrierId;
		this.label = label;
		this.gain = gain;
		this.txPower = txPower;
		this.timeout = timeout;
		enabledFeatures = new ArrayList<Integer>(20);
		disabledFeatures = new ArrayList<Integer>(10);
	}

	private CarrierConfiguration(SwitchRequest configuration) {
		// The source's level is passed in the lastModifiedTime position. No manager is kept, and
		// the copy starts with empty feature lists and an empty sector list.
		this(null,
			configuration.getLevel(),
			configuration.getCellId(),
			configuration.getCarrierId(),
			configuration.getLabel(),
			configuration.getGain(),
			configuration.getTxPower(),
			configuration.getTimeout());
		setWritable(true);
		sectors = new ArrayList<CoreAssetConfigurationView>();
	}

	public CarrierConfiguration(String label, int carrierID) {
		// Applies the defaults first, then sets the label and carrier id. The object is writable
		// from the start and gets its own empty sector list.
		this((ConfigurationManager) null);
		logger = Logger.getLogger(getClass());
		setLabel(label);
		setCarrierId(carrierID);
		sectors = new ArrayList<CoreAssetConfigurationView>();
		setWritable(true);
	}

	@Override
	protected final Node buildRoot(Document owner) {
		Element rootElement = owner.createElement(messages[24]);
		rootElement.appendChild(createValueElement(owner, messages[19], getLevel()));
		rootElement.appendChild(createValueElement(owner, messages[27], getCellId()));
		rootElement.appendChild(createValueElement(owner, messages[22], getCarrierId()));
		rootElement.appendChild(createValueElement(owner, messages[29], getLabel()));
		// Power, gain and timeout are written as names, not numbers: a txPower of 55 writes
		// messages[9], while 30 has no case and writes messages[3].
		rootElement.appendChild(createValueElement(owner, messages[23], tagFor(getTxPower())));
		rootElement.appendChild(createValueElement(owner, messages[26], tagFor(getGain())));
		rootElement.appendChild(createValueElement(owner, messages[25], tagFor(getTimeout())));
		Element optionalFeatures = owner.createElement(messages[21]);
		if (hasFeature(45)) {
			optionalFeatures.appendChild(owner.createElement(messages[20]));
		}
		if (hasFeature(44)) {
			optionalFeatures.appendChild(owner.createElement(messages[28]));
		}
		// The features element is appended even when neither feature 45 nor feature 44 is enabled,
		// so the tree always contains it.
		rootElement.appendChild(optionalFeatures);
		return rootElement;
	}

	/**
	 * get corresponding name for a feature
	 * 
	 * @param feature id
	 * 
	 * @return name for feature
	 */
	protected static final String tagFor(int feature) {
        // Known ids map to fixed table entries; every other value, including the -1 defaults,
        // falls to messages[3].
        switch (feature) {
        case 55:
            return messages[9];
        case 58:
            return messages[13];
        case 53:
            return messages[4];
        case 54:
            return messages[12];
        case 57:
            return messages[11];
        case 28:
            return messages[6];
        case 45:
            return messages[14];
        case 27:
            return messages[5];
        case 44:
            return messages[10];
        case 52:
            return messages[8];
        case 62:
            return messages[7];
        default:
            return messages[3];
        }
	}

	protected final void setGain(int i) {
		gain = i;
	}

	protected final void setTxPower(int i) {
		txPower = i;
	}

	protected final void addEnabledFeature(int i) {
		// Unlike addDisabledFeature, there is no duplicate check: adding 45 twice stores it twice,
		// and hasFeature still answers true.
		enabledFeatures.add(Integer.valueOf(i));
	}

	protected final void setCarrierId(int carrierID) {
		carrierId = carrierID;
	}

	protected final void setCellId(int i) {
		cellId = i;
	}

	protected final void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * add a new disabled feature
	 * 
	 * @param feature feature id
	 */
	protected final void addDisabledFeature(int feature) {
		Integer i = Integer.valueOf(feature);
		// Skips ids already present, so adding 44 twice keeps a single 44.
		if (!disabledFeatures.contains(i)) {
			disabledFeatures.add(i);
		}
	}

	/**
	 * remove a disabled feature
	 * 
	 * @param feature feature id
	 */
	protected final void removeDisabledFeature(int feature) {
		// The boxing matters: remove(int) would treat 44 as an index, while remove(Object) drops
		// the first element equal to 44 and does nothing if there is none.
		disabledFeatures.remove(Integer.valueOf(feature));
	}

	/**
	 * Overridden method to apply settings of passed configuration
	 * object to current configuration object
	 * 
	 * @param event
	 *            the configuration object which contains the settings
	 *            that need to be applied to this configuration object
	 */
	@Override
	protected final void apply(ConfigEvent event) {
		// instanceof is also false for null, so a null or foreign event is logged and ignored.
		if (!(event instanceof CarrierConfiguration) || event == null) {
			logger.error(messages[0] + event);
			return;
		}
		try {
			CarrierConfiguration configuration = (CarrierConfiguration) event;
			setGain(configuration.getGain());
			setTxPower(configuration.getTxPower());
			setCarrierId(configuration.getCarrierId());
			setCellId(configuration.getCellId());
			// A new list, so later changes to the source's enabled features do not reach this
			// object.
			enabledFeatures = new ArrayList<Integer>(configuration.enabledFeatures);
			setTimeout(configuration.getTimeout());
			replaceSettings(configuration.toMap());
		} catch (Exception e) {
			// The steps run in order, so if one throws, the fields set before it keep their new
			// values.
			logger.error(e);
		}
	}

	@Override
	public final void setLabel(String label) {
		this.label = label;
	}

	@Override
	public final int getCellId() {
		return cellId;
	}

	@Override
	public final List<Integer> getDisabledFeatures() {
		return disabledFeatures;
	}

	@Override
	public final int getCarrierId() {
		return carrierId;
	}

	@Override
	public final String getLabel() {
		return label;
	}

	@Override
	public void startUpload(TransferListener listener) {
		if(isWritable())
			throw new UnsupportedOperationException(messages[16]);
		else
		{
			// Runs on its own thread and returns at once; the listener is handed to the task.
			new UploadTask(this, listener).start();
		}
	}

	@Override
	public void startDownload(TransferListener listener) {
		if(isWritable())
			throw new UnsupportedOperationException(messages[17]);
		else
		{
			new DownloadTask(this, listener).start();
		}
	}

	@Override
	public final boolean hasFeature(int feature) {
		return enabledFeatures.contains(Integer.valueOf(feature));
	}

	@Override
	public final int getTxPower() {
		return txPower;
	}

	@Override
	public final int getGain() {
		return gain;
	}

	@Override
	public final int getTimeout() {
		return timeout;
	}

	@Override
	public SwitchRequest copy() {
		if(isWritable())
			throw new UnsupportedOperationException(messages[32]);
		return new CarrierConfiguration(this);
	}

	@Override
	public void setSectors(List<CoreAssetConfigurationView> sectors) {
		// Keeps the caller's list itself. A null list is logged and the current list stays.
		if(!isWritable())
			throw new UnsupportedOperationException(messages[2]);
		else
			if(sectors != null)
				this.sectors = sectors;
			else
				logger.error(messages[1]);
	}

	@Override
	public void addSector(CoreAssetConfigurationView sector) {
		if(!isWritable())
			throw new UnsupportedOperationException(messages[35]);
		else{
			if(sector != null)
				this.sectors.add(sector);
			else
				logger.error(messages[36]);
		}
	}

	@Override
	public void removeSector(CoreAssetConfigurationView sector) {
		// Removes the first element equal to the argument; an absent or null sector changes
		// nothing.
		if(!isWritable())
			throw new UnsupportedOperationException(messages[15]);
		else
			sectors.remove(sector);
	}

	@Override
	public void removeSectorAt(int index) {
		if(!isWritable())
			throw new UnsupportedOperationException(messages[31]);
		else{
			// The index is a site sector index, not a position in this object's list. When that
			// sector is not related to this object, sectorAt gives null and nothing is removed.
			removeSector(sectorAt(index));
		}
	}

	@Override
	public CoreAssetConfigurationView sectorAt(int index) {
		CoreAssetConfigurationView sv = Environment.getSite().getSector(index);
		// Compared by identity: the sector's relation at this level must be this exact object, not
		// an equal copy.
		if(sv.findRelation(getLevel()) == this)
			return sv;
		return null;
	}

	@Override
	public List<CoreAssetConfigurationView> findSectors() {
		List<CoreAssetConfigurationView> lista = new ArrayList<CoreAssetConfigurationView>();
		Iterator<CoreAssetConfigurationView> it = Environment.getSite().getSectors().iterator();
		while(it.hasNext()){
			// Only the sectors that belong to managing unit will be added to the list.
			CoreAssetConfigurationView sref = it.next();
			if(sref.findRelation(getLevel()) == this)
				lista.add(sref);
		}
		return lista;
	}
	
	@Override
	public void setOwner(Port port){
		if(!isWritable())
			throw new UnsupportedOperationException(messages[33]);
		else
			if(port != null)
				this.owner = port;
			else
				logger.error(messages[34]);
	}

	@Override
	public Port getOwner(){
		// Read-only instances ask the site for the port with their cell id. Writable ones return
		// the port set by setOwner, which is null before that call or after reset.
		if(!isWritable())
			return Environment.getSite().getPort(getCellId());
		else
			return this.owner;
	}
	
	@Override
	public void reset(){
		if(!isWritable())
			throw new UnsupportedOperationException(messages[30]);
		else{
			this.owner = null;
			// Clears the list in place, so a list passed to setSectors is also emptied for its
			// caller.
			this.sectors.clear();
		}
	}
	
	@Override
	public Object snapshot(){
		// Delegates to copy, so a writable instance throws UnsupportedOperationException here as
		// well.
		return this.copy();
	}

	// Decodes an obfuscated string by XOR-ing each character with a rotating mask.
	private static String decode(String encoded) {
		// Each character is XORed with a mask chosen by its position modulo 5, so the five masks
		// repeat. Because XOR undoes itself, decoding a result again returns the input. The result
		// is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 59;
				break;
			case 1:
				mask = 90;
				break;
			case 2:
				mask = 46;
				break;
			case 3:
				mask = 55;
				break;
			default:
				mask = 63;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	private static String[] createTable() {
		// Holds 37 entries, indexes 0 to 36; the highest index used, 36, is in addSector.
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		String[] messages = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			messages[index] = decode(encoded[index]);
		}
		return messages;
	}

}
