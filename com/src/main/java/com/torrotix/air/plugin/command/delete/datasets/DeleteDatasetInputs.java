/*
 * Reads the delete plugin's properties into trimmed strings and checks them before any records are
 * built. datasets may hold several names separated by the platform line separator; members is an
 * optional list that applies only to one PDS. validateInputs throws MissingInputException or
 * InvalidInputException for the first rule broken, and the getters' values are safe to act on only
 * after it returns.
 */
package com.torrotix.air.plugin.command.delete.datasets;

import com.ibm.jzos.ZFile;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.util.Properties;
import java.util.regex.Pattern;

class DeleteDatasetInputs {
    
    private static final String LINE_SEPARATOR = System.lineSeparator();
    
    private final String datasets;
    private final String members;
    private final String tempDsnPrefix;
    private final String ispfGatewayBinariesPath;
    
    public DeleteDatasetInputs(Properties inputProperties) {
        // Each property is read and trimmed directly, so an absent key makes getProperty return
        // null and trim throw NullPointerException before any validation message.
        this.datasets = inputProperties.getProperty("datasetName").trim();
        this.members = inputProperties.getProperty("membersList").trim();
        // A blank prefix falls back to ZFile.getDefaultHLQ(); the value is trimmed in both
        // branches.
        this.tempDsnPrefix = inputProperties.getProperty("tempDsnPrefix").trim().isEmpty() ? ZFile.getDefaultHLQ() : inputProperties.getProperty("tempDsnPrefix").trim();
        this.ispfGatewayBinariesPath = inputProperties.getProperty("ispfGatewayPath").trim();
    }
    
    public void validateInputs() {
        
        if (datasets.isEmpty()) {
            throw new MissingInputException("Datasets cannot be empty.");
        }
        
        // The check rejects a number in parentheses, signed or not, such as "A.B.GDG(-1)" or
        // "A.B.GDG(0)". (?s) lets "." cross line breaks, so a match on any line of a multi-line
        // list is caught.
        if (Pattern.matches("(?s).+\\([+-]?\\d+\\).*", datasets)) {
            throw new InvalidInputException("GDG dataset with relative generation number is not supported.");
        }
        
        // Wildcards are rejected before the member-list rules run, so a wildcard error wins when
        // several rules are broken.
        checkForAnyWildcards();
        
        if (hasMultipleDatasetsWithMemberList()) {
            throw new InvalidInputException("Datasets must contain only one PDS for deleting members specified in members list.");
        }
        
        if (hasDatasetWithMemberAlongWithMemberList()) {
            throw new InvalidInputException("Datasets contain member along with member list.");
        }
        
        if (ispfGatewayBinariesPath.isEmpty()) {
            throw new MissingInputException("ISPF Gateway Path cannot be empty.");
        }
    }
    
    private void checkForAnyWildcards() {
        
        if (members.contains("*") || members.contains("%")) {
            throw new InvalidInputException("Wildcards (*) or (%) are not allowed in the member names to be deleted.");
        }
        
        if (datasets.contains("*") || datasets.contains("%")) {
            throw new InvalidInputException("Wildcards (*) or (%) are not allowed in the datasets to be deleted.");
        }
    }
    
    private boolean hasDatasetWithMemberAlongWithMemberList() {
        // Without (?s), "." stops at line breaks, so only a single-line name such as "A.B(MEM)"
        // matches; multi-line values with members were already rejected above.
        return Pattern.matches(".+\\(.+\\).*", datasets) && !members.isEmpty();
    }
    
    /**
     * Several datasets are detected only by System.lineSeparator(); names joined by a different
     * line ending are seen here as a single dataset.
     */
    private boolean hasMultipleDatasetsWithMemberList() {
        return datasets.contains(LINE_SEPARATOR) 
            && !members.isEmpty();
    }
    
    public String getDatasets() {
        return datasets;
    }
    
    public String getMembers() {
        return members;
    }
    
    public String getDsnPrefix() {
        return tempDsnPrefix;
    }
    
    public String getIspfGatewayBinariesPath() {
        return ispfGatewayBinariesPath;
    }
}
