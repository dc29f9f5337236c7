/*
 * Pairs an operator name with its integer id, both fixed at construction and read back through
 * getters.
 */
package com.alnonor.offers.beans;

public class Operator {

    String operatorName;
    int operatorId;

    public Operator(String operatorName, int operatorId) {
        this.operatorName = operatorName;
        this.operatorId=operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getOperatorId() {
        return operatorId;
    }
}
