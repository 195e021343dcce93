/*
 * Holds one parsed include-member entry, made of a member name, an optional new name and a replace
 * flag, and renders it as argument text for the copy. Both names are trimmed on construction.
 */
package com.torrotix.air.plugin.command.copy.dataset;

class IncludeMember {
    private static final String REPLACE_OPTION = "R";
    private static final String COMMA = ",";
    private static final String DOUBLE_OPEN_PARENTHESIS = "((";
    private static final String DOUBLE_CLOSED_PARENTHESIS = "))";
    private static final String SINGLE_OPEN_PARENTHESIS = "(";
    private static final String SINGLE_CLOSED_PARENTHESIS = ")";

    private final String memberName;
    private final String newMemberName;
    private final boolean isReplaceEnabled;

    public IncludeMember(String memberName, String newMemberName, boolean isReplaceEnabled) {
        this.memberName = memberName.trim();
        this.newMemberName = newMemberName.trim();
        this.isReplaceEnabled = isReplaceEnabled;
    }

    public String getMemberName() {
        return memberName;
    }

    /**
     * Replace forces the three-part form even without a new name: ('M1','N1',true) gives
     * ((M1,N1,R)) and ('M1','',true) gives ((M1,,R)); without replace, ('M1','N1') gives ((M1,N1))
     * and ('M1','') gives (M1).
     */
    public String getArguments() {
        if(isReplaceEnabled) {
            return encloseInDoubleParenthesis(memberName + COMMA + newMemberName + COMMA + REPLACE_OPTION);
        } else {
            if(!newMemberName.isEmpty()) {
                return encloseInDoubleParenthesis(memberName + COMMA + newMemberName);
            } else {
                return encloseInSingleParenthesis(memberName);
            }
        }
    }

    private String encloseInDoubleParenthesis(String str) {
        return DOUBLE_OPEN_PARENTHESIS + str + DOUBLE_CLOSED_PARENTHESIS;
    }

    private String encloseInSingleParenthesis(String str) {
        return SINGLE_OPEN_PARENTHESIS + str + SINGLE_CLOSED_PARENTHESIS;
    }

}
