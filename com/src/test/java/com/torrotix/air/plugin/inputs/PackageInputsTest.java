/*
 * Validates deploy and rollback package inputs built from Properties. Good inputs come back
 * normalized through the getters, and each bad input raises a RuntimeException with its own
 * message. deployInputs and rollbackInputs start from a complete valid set and apply key and value
 * overrides, so each failing case changes only one or two inputs.
 */
package com.torrotix.air.plugin.inputs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrotix.air.plugin.StepTestSupport;
import com.torrotix.air.plugin.command.version.rollback.RollbackPackageInputs;

import java.util.Properties;
import java.util.function.Consumer;

import org.junit.Test;

public class PackageInputsTest extends StepTestSupport {

    private static Properties deployInputs(String... overrides) {
        Properties inputs = props("resourceId", "res1", "componentId", "c-1", "componentName", "comp",
                "versionName", "1.0", "versionId", "v-1", "versionType", "incremental", "deployBasePath", "target/deploy",
                "tempDsnPrefix", "", "pdsMapping", "app.*,prod.*", "checkAccess", "true", "allowCreateDataset", "false",
                "allowCreateDirectory", "false", "versionMerge", "false", "printLogs", "false",
                "deleteCurrentContents", "false", "incrementalMode", "inventory", "containerFilter", "",
                "binderPath", "/usr/lib", "hfsTargetDir", "/u/target", "doBackup", "true", "environmentId", "e-1",
                "replacePdsMember", "true", "ispfGatewayPath", "/usr/lpp/ispf/bin");
        // Overrides are read as key, value pairs; an odd count would index past the end of the
        // array for the last value.
        for (int i = 0; i < overrides.length; i += 2) {
            inputs.setProperty(overrides[i], overrides[i + 1]);
        }
        return inputs;
    }

    /**
     * The default hfsTargetDir holds two mapping lines separated by a blank line, with extra
     * spaces, to check that lines are trimmed and blank ones dropped.
     */
    private static Properties rollbackInputs(String... overrides) {
        Properties inputs = props("resourceId", "res1", "environmentId", "e-1", "versionId", "v-1",
                "componentId", "c-1", "componentName", "comp", "versionName", "1.0", "versionType", "Incremental",
                "tempDsnPrefix", "TMP", "preventRiskyRollback", "true", "dryRunForRisky", "false", "printLogs", "false",
                "checkAccess", "false", "delBackUpFiles", "true", "hfsTargetDir", "/u/a,/u/b\n\n /u/c,/u/d ",
                "ispfGatewayPath", "/usr/lpp/ispf/bin");
        for (int i = 0; i < overrides.length; i += 2) {
            inputs.setProperty(overrides[i], overrides[i + 1]);
        }
        return inputs;
    }

    /**
     * Passes only when the validation throws a RuntimeException with exactly this message; the
     * AssertionError from fail is not a RuntimeException, so a validation that throws nothing
     * still fails the test.
     */
    private static void assertFails(String message, Runnable validation) {
        try {
            validation.run();
            fail("no error for: " + message);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void deployInputsAcceptGoodInputsInBothHfsMappingForms() {
        DeployPackageInputs single = DeployPackageInputs.getValidatedInputs(deployInputs());
        single.validateHFSInputs();
        // A single directory with no comma is the old format, and it is mapped as "*,<dir>", here
        // "*,/u/target".
        assertTrue(single.isOldHfsMappingFormat());
        assertEquals("*,/u/target", single.getHfsMapping());
        // The PDS mapping comes back in upper case, so "app.*,prod.*" becomes "APP.*,PROD.*".
        assertEquals("APP.*,PROD.*", single.getPdsMapping());
        // An empty tempDsnPrefix falls back to the current user name in upper case.
        assertEquals(System.getProperty("user.name").toUpperCase(), single.getTempDsnPrefix());
        assertTrue(single.incrementalModeIsInventory());
        assertFalse(single.getDeployedVersion().exist());

        // Comma pairs on separate lines are the new format, and leading spaces on each line are
        // trimmed.
        DeployPackageInputs lines = DeployPackageInputs.getValidatedInputs(deployInputs("hfsTargetDir", "/u/a,/u/b\n /u/c,/u/d"));
        assertFalse(lines.isOldHfsMappingFormat());
        assertEquals("/u/a,/u/b\n/u/c,/u/d", lines.getHfsMapping());
    }

    @Test
    public void deployInputsReportEachCheck() {
        Consumer<Properties> validate = inputs -> DeployPackageInputs.getValidatedInputs(inputs);
        assertFails("Component Id cannot be empty.", () -> validate.accept(deployInputs("componentId", " ")));
        assertFails("Version Id cannot be empty.", () -> validate.accept(deployInputs("versionId", "")));
        assertFails("Invalid version type - PARTIAL. Version Type must be either FULL or INCREMENTAL",
                () -> validate.accept(deployInputs("versionType", "PARTIAL")));
        assertFails("Invalid delta deploy - SOME. Valid delta deploy values are FULL/INVENTORY/RUNTIME",
                () -> validate.accept(deployInputs("incrementalMode", "SOME")));
        assertFails("ISPF Gateway Path cannot be empty.", () -> validate.accept(deployInputs("ispfGatewayPath", "")));
        assertFails("Binder API Path cannot be empty.", () -> validate.accept(deployInputs("binderPath", "")));
        assertFails("Environment Id cannot be empty.", () -> validate.accept(deployInputs("environmentId", "")));
        // A container filter cannot be used together with versionMerge set to true.
        assertFails("Container Filters is not supported for a merged version",
                () -> validate.accept(deployInputs("versionMerge", "true", "containerFilter", "APP.*")));
        // HFS checks run only in validateHFSInputs, not in getValidatedInputs, so a blank
        // hfsTargetDir fails only at that later call.
        assertFails("Version contains HFS files. HFS Mapping is required.",
                () -> DeployPackageInputs.getValidatedInputs(deployInputs("hfsTargetDir", " ")).validateHFSInputs());
        // With deleteCurrentContents set to true, only the start of the message is checked.
        assertTrue(assertThrows(() -> DeployPackageInputs.getValidatedInputs(
                deployInputs("deleteCurrentContents", "true")).validateHFSInputs()).startsWith("Backup of the target directory cannot be taken"));
    }

    /**
     * Unlike assertFails, returns the message so a caller can check just part of it; the
     * AssertionError at the end is reached only when nothing was thrown.
     */
    private static String assertThrows(Runnable validation) {
        try {
            validation.run();
        } catch (RuntimeException e) {
            return e.getMessage();
        }
        throw new AssertionError("no error");
    }

    @Test
    public void rollbackInputsAcceptIncrementalVersionsOnly() {
        // The rollback mapping "/u/a,/u/b\n\n /u/c,/u/d " is trimmed to two lines, and TMP is kept
        // as the prefix because it is not empty.
        RollbackPackageInputs inputs = RollbackPackageInputs.getValidatedInputs(rollbackInputs());
        assertEquals("/u/a,/u/b\n/u/c,/u/d", inputs.getHfsMapping());
        assertEquals("TMP", inputs.getTempDsnPrefix());

        Consumer<Properties> validate = RollbackPackageInputs::getValidatedInputs;
        // "full" and "Incremental" are both recognised as version types, and a full version is
        // rejected with its version name in the message.
        assertFails("Rollback is not supported for full version 1.0", () -> validate.accept(rollbackInputs("versionType", "full")));
        assertFails("Invalid version type - X. Version Type must be either FULL or INCREMENTAL",
                () -> validate.accept(rollbackInputs("versionType", "X")));
        assertFails("Environment Id cannot be empty.", () -> validate.accept(rollbackInputs("environmentId", "")));
        assertFails("Component Id cannot be empty.", () -> validate.accept(rollbackInputs("componentId", "")));
        assertFails("ISPF Gateway Path cannot be empty.", () -> validate.accept(rollbackInputs("ispfGatewayPath", "")));
    }
}
