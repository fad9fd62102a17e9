/*
 * Contract for a source of expressions: the current one, the others, and a broadcast key used when
 * the current expression is updated.
 */
package com.ralravia.septjoursshared.interfaces;

import com.ralravia.septjoursshared.models.TV5Expression;

import java.util.ArrayList;

public interface ExpressionProvider {

	public static final String EXPRESSION_UPDATED = "expression-updated";
	
	public TV5Expression getCurrentExpression();
	
	public ArrayList<TV5Expression> getOtherExpressions();
}
