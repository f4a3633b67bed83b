package com.nokia.em.bts.coreasset.ascu;

/**
 * <p>
 * Listener of the changes of a {@link Cell}
 * </p>
 * The cell keeps its listeners; no change is reported to them yet.
 */
public interface ChangeListener {
}
