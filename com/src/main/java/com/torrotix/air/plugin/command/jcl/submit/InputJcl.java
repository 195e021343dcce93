package com.torrotix.air.plugin.command.jcl.submit;

/**
 * A JCL to submit and where it came from (a data set or member, a file, or the step's JCL text).
 */
class InputJcl {

    /**
     * Printed in the job banner and stored as the JobJCL output property.
     */
    private final String source;
    private final String value;

    InputJcl(String source, String value) {
        this.source = source;
        this.value = value;
    }

    public String getSource() {
        return source;
    }

    public String getValue() {
        return value;
    }
}
