/*
 * Pairs an expense type's name with its id as plain strings. Without Gson annotations, Gson uses
 * the field names ExpenseName and ExpenseId as the JSON keys.
 */
package com.caltelin.driverapp.bookings.models;

public class ExpenseTypes {

    private String ExpenseName;
    private String ExpenseId;

    public String getExpenseName() {
        return ExpenseName;
    }

    public void setExpenseName(String expenseName) {
        ExpenseName = expenseName;
    }

    public String getExpenseId() {
        return ExpenseId;
    }

    public void setExpenseId(String expenseId) {
        ExpenseId = expenseId;
    }
}
