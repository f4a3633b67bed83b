/*
 * Holds one configuration entry: cell id, state, mode, priority2, name, min and max values, a
 * value list, and lists of page and relation ids. It exposes them through
 * CoreAssetConfigurationView. Instances made by the id and copy constructors mark themselves
 * writable and keep Port and SwitchRequest objects in local lists. Non-writable instances resolve
 * their ids against Environment.getSite() on each call. activate and deactivate are refused on
 * writable instances and hand the work to ActivateTask and DeactivateTask, which use this object's
 * logger, connection and waitForHardware. buildRoot writes the fields to a DOM element, and apply
 * copies them in from another instance.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CoreAssetConfiguration extends AbstractConfiguration implements CoreAssetConfigurationView {

	protected final static String NAME = decode("");
	protected static final String CELL_ID = decode("");
	protected static final String PRIORITY2 = decode("");
	protected static final String STATE = decode("");
	protected static final String MODE = decode("");
	protected static final String PAGE_ID = decode("");
	protected static final String RELATION_ID = decode("");
	protected static final String VALUE_LIST = decode("");
	protected static final String VALUE = decode("");
	protected static final String INDEX = decode("");
	protected static final String DEFAULT_NAME = decode("");
	protected static final String ID = decode("");
	protected static final String MIN_VALUE = decode("");
	protected static final String MAX_VALUE = decode("");
	protected static final String OWNER = decode("");
	protected static final String SITE = decode("");
	protected static final String PAGES = decode("");
	protected static final String RELATIONS = decode("");
	protected static final String PAGE_IDS = decode("");
	protected static final String RELATION_IDS = decode("");
	protected static final String PRIORITY = decode("");
	/**
	 * Vectors, so single add and remove calls are synchronized; loops over them also lock the list
	 * itself.
	 */
	private List<Integer> pageIds;
	private List<Integer> relationIds;
	private int priority2;
	private int cellId;
	private int state;
	private int mode;
	private String name;
	private int maxValue;
	private int minValue;
	/**
	 * Shared, not copied: getValueList returns this array and setValueList stores the caller's
	 * array.
	 */
	private int[] valueList;
	private ConfigNode owner;
	/**
	 * Package-private so that ActivateTask and DeactivateTask log through this instance's logger.
	 */
	Logger logger;
	/**
	 * Created only by the id and copy constructors. They stay null on instances built with a
	 * manager, which clearAll checks through pages.
	 */
	private List<Port> pages;
	private List<SwitchRequest> relations;
	/**
	 * Returned by getSite only while writable; otherwise getSite returns Environment.getSite().
	 */
	private Site site;
	/**
	 * Kept apart from the id passed to super; setPageIndex and the id constructor change only this
	 * field.
	 */
	private int id;
	/**
	 * Looked up by index throughout the class, so reordering entries changes which message or
	 * element name is used.
	 */
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// Strings are stored XOR-masked and unmasked when the class is loaded.
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0: key = 56; break;
				case 1: key = 32; break;
				case 2: key = 52; break;
				case 3: key = 72; break;
				default: key = 96; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Every numeric field becomes -1, the name is STRINGS[23], and pages and relations stay null.
	 */
	public CoreAssetConfiguration(ConfigurationManager manager) {
		this(manager, -1, -1, -1, -1, STRINGS[23], -1, -1);
	}
	
	public CoreAssetConfiguration(ConfigurationManager manager, int id, int cellId, int priority2, int mode, String name, int minValue, int maxValue) {
		// The id is passed to the superclass together with the constant 5; level and state both
		// start at -1.
		super(manager, id, 5);
		this.setLevel(-1);
		this.setState(-1);
		this.id = id;
		this.logger = Logger.getLogger(this.getClass());
		this.cellId = cellId;
		this.priority2 = priority2;
		this.mode = mode;
		this.pageIds = new Vector<Integer>();
		this.relationIds = new Vector<Integer>();
		this.name = name;
		this.minValue = minValue;
		this.maxValue = maxValue;
		// An empty array lets buildRoot loop without a null check.
		this.valueList = new int[0];
	}

	/**
	 * Copies the scalar fields, value list reference, owner, settings map and state. The page and
	 * relation id lists and the object lists all start empty, so ids are not carried over.
	 */
	private CoreAssetConfiguration(CoreAssetConfigurationView src) {
		this(null, src.getId(), src.getCellId(), src.getPriority2(), src.getMode(), src.getName(), src.getMinValue(), src.getMaxValue());
		setValueList(src.getValueList());
		setOwner(src.getOwner());
		this.replaceSettings(src.toMap());
		setState(src.getState());
		this.relations = new ArrayList<SwitchRequest>();
		this.pages = new ArrayList<Port>();
		setWritable(true);
	}
	
	/**
	 * Chains to the manager constructor, so the superclass receives id -1, while this.id and
	 * getId() return the argument.
	 */
	public CoreAssetConfiguration(int id) {
		this((ConfigurationManager) null);
		this.id = id;
		this.relations = new ArrayList<SwitchRequest>();
		this.pages = new ArrayList<Port>();
		setWritable(true);
	}

	@Override
	protected final Node buildRoot(Document document) {
		Element root = document.createElement(STRINGS[44]);
		root.appendChild(createValueElement(document, STRINGS[37], getId()));
		root.appendChild(createValueElement(document, STRINGS[36], describeCode(cellId)));
		root.appendChild(createValueElement(document, STRINGS[41], describeCode(state)));
		root.appendChild(createValueElement(document, STRINGS[38], describeCode(priority2)));
		root.appendChild(createValueElement(document, STRINGS[35], describeCode(mode)));
		root.appendChild(createValueElement(document, STRINGS[40], getName()));
		root.appendChild(createValueElement(document, STRINGS[39], getMinValue()));
		root.appendChild(createValueElement(document, STRINGS[42], getMaxValue()));
		
		final Element values = document.createElement(STRINGS[43]);

		root.appendChild(values);
		for (int index = 0; index < valueList.length; index++) {
			Element value = document.createElement(STRINGS[34]);
			// appendChild returns the node it appended, so the text node goes inside the new value
			// element. For example, a list of {3, 7} gives two children with text 3 and 7.
			values.appendChild(value).appendChild(document.createTextNode(Integer.toString(valueList[index])));
		}

		return root;
	}

	protected final void setOwner(ConfigNode owner) {
		this.owner = owner;
	}

	/**
	 * Twelve codes have their own entry; any other value, such as -1, maps to STRINGS[6].
	 */
	protected static final String describeCode(int code) {
		switch(code) {
			case 27: return STRINGS[8];
			case 28: return STRINGS[9];
			case 46: return STRINGS[15];
			case 47: return STRINGS[11];
			case 48: return STRINGS[16];
			case 52: return STRINGS[7];
			case 53: return STRINGS[10];
			case 54: return STRINGS[14];
			case 55: return STRINGS[17];
			case 57: return STRINGS[12];
			case 58: return STRINGS[5];
			case 62: return STRINGS[13];
			default: return STRINGS[6];
		}
	}
		
	protected final void setPriority2(final int priority2) {
		this.priority2 = priority2;
	}
	protected final void setCellId(final int cellId) {
		this.cellId = cellId;
	}
	protected final void setState(final int state) {
		this.state = state;
	}
	protected final void setMode(final int mode) {
		this.mode = mode;
	}
	
	protected final void setPageIds(final List<Integer> pageIds) {
		this.pageIds = pageIds;
	}

	protected final void setName(final String name) {
		this.name = name;
	}

	protected final void setMinValue(final int minValue) {
		this.minValue = minValue;
	}	

	protected final void setId(final int id) {
		this.id = id;
	}

	protected final void setMaxValue(final int maxValue) {
		this.maxValue = maxValue;
	}

	protected final void setValueList(final int[] valueList) {
		this.valueList = valueList;
	}
	
	/**
	 * Polls every 100 ms with no timeout, blocking the calling thread until Environment reports
	 * the hardware model ready. An interrupt is only logged and polling continues.
	 */
	final void waitForHardware() {
		logger.debug(STRINGS[2]);

		while(!Environment.isHWModelReady()) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				logger.debug(STRINGS[0], e);
			}
		}

		logger.debug(STRINGS[1]);
	}
	
	@Override
	public final ConfigNode getOwner() {
		return this.owner;
	}
	
	@Override
	public final int getCellId() {
		return this.cellId;
	}
	@Override
	public final int getPriority2() {
		return this.priority2;
	}
	@Override
	public final int getState() {
		return this.state;
	}
	@Override
	public final int getMode() {
		return this.mode;
	}
	
	protected final void addPageId(final int pageId) {
		// contains compares boxed values with equals, so adding the same id twice keeps one entry.
		if(!this.pageIds.contains(pageId)) {
			this.pageIds.add(pageId);
		}
	}
	
	protected final void addRelationId(final int relationId) {
		if(!this.relationIds.contains(relationId)) {
			this.relationIds.add(relationId);
		}
	}
	
	protected final void removeRelationId(final int relationId) {
		// Guards against a null list, which setPageIds could also store.
		if(this.relationIds == null) {
			return;
		}

		synchronized(this.relationIds) {
			for(int index = 0; index < this.relationIds.size(); index++) {
				// parseInt of toString yields the stored int. Ids added through addRelationId are
				// unique, so a match normally occurs once.
				int current = Integer.parseInt(relationIds.get(index).toString());
				if(current == relationId) {
					this.relationIds.remove(index);
				}
			}
		}
	}

	protected final void removePageId(final int pageId) {
		if(this.pageIds == null) {
			return;
		}

		synchronized(this.pageIds) {
			for(int index = 0; index < this.pageIds.size(); index++) {
				int current = Integer.parseInt(pageIds.get(index).toString());
				if(current == pageId) {
					this.pageIds.remove(index);
				}
			}
		}
	}
	
	@Override
	public void activate(OperationListener listener, int priority) {
		// Only non-writable instances may talk to the connection. The task is started and the call
		// returns at once; results reach the caller only through the listener.
		if (isWritable()) {
			throw new UnsupportedOperationException(STRINGS[22]);
		}
		new ActivateTask(this, listener, priority).start();
	}

	@Override
	public void deactivate(OperationListener listener, int priority) {
		if (isWritable()) {
			throw new UnsupportedOperationException(STRINGS[21]);
		}
		new DeactivateTask(this, listener, priority).start();
	}

	@Override
	protected final void apply(ConfigEvent event) {
		// The event must itself be a CoreAssetConfiguration. The id, owner and page and relation
		// id lists are not copied, and any exception while copying is logged instead of thrown.
		if(!(event instanceof CoreAssetConfiguration) || event == null) {
			this.logger.error(STRINGS[19] + event);
		} else {
			try {
				final CoreAssetConfiguration other = (CoreAssetConfiguration) event;
				this.setPriority2(other.getPriority2());
				this.setState(other.getState());
				this.setMode(other.getMode());
				this.setCellId(other.getCellId());
				this.setName(other.getName());
				this.setMinValue(other.getMinValue());
				this.setMaxValue(other.getMaxValue());
				this.setValueList(other.getValueList());
				this.replaceSettings(other.toMap());
			} catch (Exception e) {
				this.logger.error(e);
			}
		}
	}

	@Override
	public final List<Integer> getRelationIds() {
		// Returns a copy taken under the list's lock, so callers can iterate or change it without
		// affecting this instance.
		synchronized(this.relationIds) {
			return new ArrayList<Integer>(this.relationIds);
		}
	}

	@Override
	public final List<Integer> getPageIds() {
		synchronized(this.pageIds) {
			return new ArrayList<Integer>(this.pageIds);
		}
	}

	@Override
	public final int getMinValue() {
		return this.minValue;
	}

	@Override
	public final int getMaxValue() {
		return this.maxValue;
	}

	@Override
	public final String getName() {
		return this.name;
	}
	
	@Override
	public final int[] getValueList() {
		return this.valueList;
	}

	@Override
	public final Site getSite() {
		if (isWritable()) {
			return this.site;
		}
		return Environment.getSite();
	}

	@Override
	public final void setSite(Site site) {
		this.site = site;
	}
	
	@Override
	public final List<Port> getPages() {
		// Ids with no matching port in the directory are skipped silently. The result is sorted
		// with PortComparator, whereas getPagesOrEmpty keeps id order.
		List<Port> result = new ArrayList<Port>(20);
		PortDirectory directory = this.getSite().getPortDirectory();
		Port port = null;
		synchronized(this.pageIds) {
			for (int index = 0; index < this.pageIds.size(); ++index) {
				port = directory.findPort(this.pageIds.get(index).intValue());
				if (port != null) {
					result.add(port);
				}
			}
		}
		Collections.sort(result, PortComparator.getInstance());
		
		return result;
	}

	@Override
	public CoreAssetConfigurationView copy() {
		// Only non-writable instances can be copied. The copy is writable, so a copy cannot be
		// copied again and snapshot() on it throws.
		if (isWritable()) {
			throw new UnsupportedOperationException(STRINGS[20]);
		}
		return new CoreAssetConfiguration(this);
	}
	
	@Override
	public void addPage(Port page) {
		if (!isWritable()) {
			throw new UnsupportedOperationException(STRINGS[18]);
		}
		pages.add(page);
		// The change notice uses the page's id and the constant 10.
		notifyChangedRange(page.getId(), 10);
	}

	@Override
	public void removePage(Port page) {
		if (!isWritable()) {
			throw new UnsupportedOperationException(STRINGS[24]);
		}
		// A null page is ignored without any notification, which covers removePageById with an id
		// that findPage does not know.
		if (page != null) {
			pages.remove(page);
			notifyChanged();
		}
	}

	@Override
	public void removePageById(int pageId) {
		if (!isWritable()) {
			throw new UnsupportedOperationException(STRINGS[25]);
		}
		removePage(findPage(pageId));
	}

	@Override
	public Port findPage(int pageId) {
		synchronized(this.pageIds) {
			for (int index = 0; index < this.pageIds.size(); ++index) {
				// The Integer is unboxed, so values are compared, not references. The port always
				// comes from Environment.getSite(), even on a writable instance with its own site.
				if (this.pageIds.get(index) == pageId) {
					return Environment.getSite().getPort(pageId);
				}
			}
		}
		return null;
	}

	@Override
	public Port findPageByName(String pageName) {
		Site currentSite = Environment.getSite();
		synchronized(this.pageIds) {
			for (int index = 0; index < this.pageIds.size(); ++index) {
				Port page = currentSite.getPort(this.pageIds.get(index));
				if (page != null && page.getName().equals(pageName)) {
					return page;
				}
			}
		}
		return null;
	}

	@Override
	public List<Port> getPagesOrEmpty() {
		if (isWritable()) {
			// Returns the internal list itself, the same one addPage and removePage change.
			return this.pages;
		}
		List<Port> result = new ArrayList<Port>();
		Site currentSite = Environment.getSite();
		synchronized(this.pageIds) {
			for (int index = 0; index < this.pageIds.size(); ++index) {
				int pageId = this.pageIds.get(index);
				Port page = currentSite.getPort(pageId);
				if (page != null) {
					result.add(page);
				} else {
					// Ids that have no port in the current site are left out and logged at debug
					// level.
					logger.debug(STRINGS[27] + pageId + STRINGS[26] + getId() + STRINGS[28]);
				}
			}
		}
		return result;

	}

	@Override
	public void addRelation(SwitchRequest relation) {
		if (!isWritable()) {
			throw new UnsupportedOperationException(STRINGS[3]);
		}
		relations.add(relation);
		// The change notice uses the relation's level and the constant 14.
		notifyChangedRange(relation.getLevel(), 14);
	}

	@Override
	public void removeRelation(SwitchRequest relation) {
		if (!isWritable()) {
			throw new UnsupportedOperationException(STRINGS[33]);
		}
		if (relation != null) {
			relations.remove(relation);
			notifyChanged();
		}
	}

	@Override
	public void removeRelationById(int relationId) {
		if (!isWritable()) {
			throw new UnsupportedOperationException(STRINGS[45]);
		}
		this.removeRelation(findRelation(relationId));
	}

	@Override
	public SwitchRequest findRelation(int relationId) {
		synchronized(this.relationIds) {
			for (int index = 0; index < this.relationIds.size(); ++index) {
				if (this.relationIds.get(index) == relationId) {
					return Environment.getSite().getSwitchRequest(relationId);
				}
			}
		}
		return null;
	}

	@Override
	public List<SwitchRequest> getRelations() {
		if (isWritable()) {
			// Same split as getPagesOrEmpty: the writable case returns the internal list,
			// otherwise ids are resolved against the current site.
			return this.relations;
		}
		List<SwitchRequest> result = new ArrayList<SwitchRequest>();
		Site currentSite = Environment.getSite();
		synchronized(this.relationIds) {
			for (int index = 0; index < this.relationIds.size(); ++index) {
				int relationId = this.relationIds.get(index);
				SwitchRequest relation = currentSite.getSwitchRequest(relationId);
				if (relation != null) {
					result.add(relation);
				} else {
					logger.debug(STRINGS[31] + relationId + STRINGS[29] + getId() + STRINGS[30]);
				}
			}
		}
		return result;
	}

	@Override
	public void setRelationIndex(int index) {
		if (!isWritable()) {
			throw new UnsupportedOperationException(STRINGS[4]);
		}
		// The index is stored in minValue, so getMinValue, toString and buildRoot's min element
		// report it afterwards.
		this.setMinValue(index);
		notifyChanged();
	}
	
	@Override
	public void clearAll() {
		// Relations are created together with pages in every constructor that creates pages, so a
		// non-null pages list implies relations is non-null too. Each page is detached and each
		// relation drops this sector before the lists are cleared.
		if (pages != null) {
			for(int index = 0; index < pages.size(); index++) {
				pages.get(index).detach(this);
			}
			pages.clear();
		
			for(int index = 0; index < relations.size(); index++) {
				relations.get(index).removeSector(this);
			}
			relations.clear();
		
			this.site = null;
		}
	}
	
	@Override
	public void setPageIndex(int index) {
		if (!isWritable()) {
			throw new UnsupportedOperationException(STRINGS[32]);
		}
		// Overwrites this.id only; getId and toString then report the new index.
		this.setId(index);
		notifyChanged();
	}

	@Override
	public final int getId() {
		return this.id;
	}
	
	@Override
	public String toString() {
		// Reports the id and minValue only.
		final StringBuilder builder = new StringBuilder(STRINGS[47]).append(this.id)
				.append(STRINGS[46]).append(this.minValue)
				.append("");

		return builder.toString();
	}

	@Override
	public Object snapshot() {
		// Delegates to copy(), so it throws on writable instances.
		return this.copy();
	}
}
