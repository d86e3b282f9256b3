package com.tcs.xbrl.calculation;

import com.tcs.xbrl.dimension.ContextModel;

import java.io.Serializable;
import java.util.Set;

/**
 * A calculation finding for a total in one role and context: an inconsistent sum, children reported
 * without their total (parent relation) or a total reported without any child (child relation).
 */
public class CalculationErrorMessage implements Serializable {

	private final String role;
	private final ContextModel context;
	private final String elementName;
	private final Set<String> childElements;
	private final boolean whetherParentRelationCheck;
	private final boolean whetherChildRelationCheck;
	private final String message;

	public CalculationErrorMessage(String role, ContextModel context, String elementName, Set<String> childElements,
			boolean whetherParentRelationCheck, boolean whetherChildRelationCheck, String message) {
		this.role = role;
		this.context = context;
		this.elementName = elementName;
		this.childElements = childElements;
		this.whetherParentRelationCheck = whetherParentRelationCheck;
		this.whetherChildRelationCheck = whetherChildRelationCheck;
		this.message = message;
	}

	public String getRole() {
		return role;
	}

	public ContextModel getContext() {
		return context;
	}

	/** The name of the total. */
	public String getElementName() {
		return elementName;
	}

	/** The names of the total's children in the role. */
	public Set<String> getChildElements() {
		return childElements;
	}

	public boolean isWhetherParentRelationCheck() {
		return whetherParentRelationCheck;
	}

	public boolean isWhetherChildRelationCheck() {
		return whetherChildRelationCheck;
	}

	@Override
	public String toString() {
		return message;
	}
}
