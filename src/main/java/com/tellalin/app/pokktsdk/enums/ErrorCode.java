package com.tellalin.app.pokktsdk.enums;

public enum ErrorCode {
    ERROR_DATABASE_OPEN("failed to open the SDK database!");

    private final String errorDescription;

    ErrorCode(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
