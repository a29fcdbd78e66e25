/*
 * Holds the flags of one edit as plain serializable fields, each read and written through its own
 * getter and setter with no checks and no links between them. Defaults come from the field
 * initializers: the validity checks start on, every other flag starts off, and the expression
 * array starts null.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The options of one edit, sent to the server with it: how failures are
 * handled, which checks are made, what is returned, and how expressions,
 * auto-sequence and system properties are treated.
 */
public class EditOptions implements Serializable {

	/**
	 * Sets nothing itself, so a new instance turns on valid-value, required-value, permission,
	 * pointer and unique-primary-key checking and leaves the other flags false.
	 */
	public EditOptions() {
	}

	public boolean isContinueOnError() {
		return _continueOnError;
	}

	public void setContinueOnError(boolean mode) {
		_continueOnError = mode;
	}

	public void setContinueOnCascadeError(boolean mode) {
		_continueOnCascadeError = mode;
	}

	public boolean isValidValueChecking() {
		return _validValueChecking;
	}

	public void setValidValueChecking(boolean mode) {
		_validValueChecking = mode;
	}

	public boolean isRequiredValueChecking() {
		return _requiredValueChecking;
	}

	public void setRequiredValueChecking(boolean mode) {
		_requiredValueChecking = mode;
	}

	public boolean isPermissionChecking() {
		return _permissionChecking;
	}

	public void setPermissionChecking(boolean mode) {
		_permissionChecking = mode;
	}

	public boolean isReturnFullData() {
		return _returnFullData;
	}

	public void setReturnFullData(boolean mode) {
		_returnFullData = mode;
	}

	public boolean isOverrideAutoSequenceProperties() {
		return _overrideAutoSequenceProperties;
	}

	public void setOverrideAutoSequenceProperties(boolean mode) {
		_overrideAutoSequenceProperties = mode;
	}

	public boolean isOverrideSystemProperties() {
		return _overrideSystemProperties;
	}

	public void setOverrideSystemProperties(boolean mode) {
		_overrideSystemProperties = mode;
	}

	public boolean isExecuteExpression() {
		return _executeExpression;
	}

	public void setExecuteExpression(boolean mode) {
		_executeExpression = mode;
	}

	/**
	 * Returns the stored array itself, not a copy, so a change to its elements is seen both here
	 * and by the code that set it.
	 */
	public String[] getCurrentExpression() {
		return _currentExpression;
	}

	/**
	 * Keeps the reference as given; null is allowed and is the default, in which case the getter
	 * returns null.
	 */
	public void setCurrentExpression(String[] expression) {
		_currentExpression = expression;
	}

	public boolean isBatchEditMode() {
		return _batchEditMode;
	}

	public void setBatchEditMode(boolean mode) {
		_batchEditMode = mode;
	}

	/**
	 * Named with a get prefix rather than is, unlike most boolean getters in this class; callers
	 * must use this exact name.
	 */
	public boolean getObjectIDCacheMode() {
		return _objectIDCacheMode;
	}

	public void setObjectIDCacheMode(boolean mode) {
		_objectIDCacheMode = mode;
	}

	public boolean getPointerCheckingMode() {
		return _pointerCheckingMode;
	}

	public void setPointerCheckingMode(boolean mode) {
		_pointerCheckingMode = mode;
	}

	public boolean getUniquePrimaryKeyCheckingMode() {
		return _uniquePrimaryKeyCheckingMode;
	}

	public void setUniquePrimaryKeyCheckingMode(boolean mode) {
		_uniquePrimaryKeyCheckingMode = mode;
	}

	public void setCopyValuesForMove(boolean mode) {
		_copyValuesForMove = mode;
	}

	public boolean isCustomFunctionReloading() {
		return _customFunctionReloading;
	}

	public void setCustomFunctionReloading(boolean mode) {
		_customFunctionReloading = mode;
	}

	/**
	 * No serialVersionUID is declared, so adding, renaming or retyping any field changes the
	 * computed serial version and breaks reading instances written by the earlier class.
	 */
	private boolean _continueOnError = false;
	private boolean _continueOnCascadeError = false;
	private boolean _validValueChecking = true;
	private boolean _requiredValueChecking = true;
	private boolean _permissionChecking = true;
	private boolean _returnFullData = false;
	private boolean _overrideAutoSequenceProperties = false;
	private boolean _overrideSystemProperties = false;
	private boolean _executeExpression = false;
	private String[] _currentExpression = null;
	private boolean _batchEditMode = false;
	private boolean _objectIDCacheMode = false;
	private boolean _pointerCheckingMode = true;
	private boolean _uniquePrimaryKeyCheckingMode = true;
	private boolean _copyValuesForMove = false;
	private boolean _customFunctionReloading = false;
}
