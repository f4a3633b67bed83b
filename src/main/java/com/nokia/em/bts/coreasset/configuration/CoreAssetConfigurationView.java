/*
 * Contract of one sector configuration: scalar values, a list of ports as pages and a list of
 * switch requests as relations. Each list has add, remove and find operations, and the view links
 * back to its Site.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.List;

/**
 * A sector configuration: its values, its pages (ports) and its relations (switch requests, by level).
 * Live objects are read only; {@link #copy()} gives a writable copy.
 */
public interface CoreAssetConfigurationView extends ConfigEvent {

	ConfigNode getOwner();

	int getCellId();

	int getPriority2();

	int getState();

	int getMode();

	/** Activates the configuration on the base station; priority 49, 50 or 63. */
	void activate(OperationListener listener, int priority);

	/** Deactivates the configuration on the base station; priority 49, 50 or 63. */
	void deactivate(OperationListener listener, int priority);

	List<Integer> getRelationIds();

	List<Integer> getPageIds();

	int getMinValue();

	int getMaxValue();

	String getName();

	int[] getValueList();

	Site getSite();

	void setSite(Site site);

	List<Port> getPages();

	CoreAssetConfigurationView copy();

	void addPage(Port page);

	void removePage(Port page);

	void removePageById(int pageId);

	Port findPage(int pageId);

	Port findPageByName(String pageName);

	List<Port> getPagesOrEmpty();

	/**
	 * CarrierConfiguration finds a sector only if findRelation returns that very object, so add
	 * the instance itself, not a copy.
	 */
	void addRelation(SwitchRequest relation);

	void removeRelation(SwitchRequest relation);

	void removeRelationById(int relationId);

	/** @return the related switch request whose level is {@code relationId}, null if none */
	SwitchRequest findRelation(int relationId);

	List<SwitchRequest> getRelations();

	void setRelationIndex(int index);

	void clearAll();

	void setPageIndex(int index);

	int getId();
}
