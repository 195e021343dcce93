/*
 * Drives GenerateVersionArtifactInfo against two sources and checks the rendered text and count
 * outputs: version 1.0 of comp, whose working directory is laid out on disk, and version 2.0,
 * which exists only in target/test-server.json. versions() runs once before the tests and writes
 * the package manifest and rollback manifest for 1.0, plus the JSON entry for 2.0 whose targets
 * read OTHER.LOAD. Every test builds its inputs through inputs(), which fills each input with a
 * default and then applies name-value overrides, and reads results through generate() or run().
 */
package com.torrotix.air.plugin.command.generate.artifact.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrotix.air.plugin.StepTestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class GenerateVersionArtifactInfoTest extends StepTestSupport {

    /**
     * Three containers: the PDS APP.LOAD with M1 (carrying an owner property) and M2, the
     * sequential APP.JCL with no resources, and the directory /u/app holding a.sh; the deleted
     * section lists OLD1 and OLD2 under APP.LOAD. M2's own deployType DBRM wins over the
     * container's LOAD, as the first assertion of the rendering test shows. Only single quotes are
     * used, so the text can sit inside a JSON string unescaped.
     */
    private static final String MANIFEST = "<manifest>"
            + "<container name='APP.LOAD' type='PDS' deployType='LOAD' target='PROD.LOAD'>"
            + "<resource name='M1'><property name='owner' value='a'/></resource>"
            + "<resource name='M2' deployType='DBRM'/></container>"
            + "<container name='APP.JCL' type='sequential' deployType='JCL' target='PROD.JCL'/>"
            + "<container name='/u/app' type='directory' deployType='HFS' target='/u/prod'><resource name='a.sh'/></container>"
            + "<deleted><container name='APP.LOAD' type='PDS' target='PROD.LOAD'><resource name='OLD1'/><resource name='OLD2'/></container></deleted>"
            + "</manifest>";
    /** resourceId "target" keeps the working directory of a version not deployed under target/. */
    private static final Path DEPLOYED = Paths.get("target/generate-deploy/target/comp/1.0");

    @BeforeClass
    public static void versions() throws Exception {
        // The version directory must exist before the two manifests can be written into it.
        Files.createDirectories(DEPLOYED);
        Files.write(DEPLOYED.resolve("packageManifest.xml"), MANIFEST.getBytes());
        // The rollback manifest sorts the deployed targets by action: PROD.JCL and member M2 were
        // created, M1 was updated, and OLD1 and OLD2 were deleted, with OLD2 marked missing. The
        // deployAction cases and the DeletedMember loop types read these sections.
        Files.write(DEPLOYED.resolve("rollbackManifest.xml"), ("<rollbackManifest>"
                + "<created><container name='PROD.JCL' type='sequential'/>"
                + "<container name='PROD.LOAD' type='PDS'><resource name='M2' type='PDSMember'/></container></created>"
                + "<updated><container name='PROD.LOAD' type='PDS'><resource name='M1' type='PDSMember'/></container></updated>"
                + "<deleted><container name='PROD.LOAD' type='PDS'><resource name='OLD1' type='PDSMember'/>"
                + "<resource name='OLD2' type='PDSMember' missing='true'/></container></deleted>"
                + "</rollbackManifest>").getBytes());
        // Renaming PROD.LOAD to OTHER.LOAD lets the 2.0 test tell this manifest from the deployed
        // one by its targets alone.
        Files.write(Paths.get("target/test-server.json"), ("{\"versions\": {\"comp\": {\"2.0\": {\"packageManifest\": \""
                + MANIFEST.replace("PROD.LOAD", "OTHER.LOAD") + "\"}}}}").getBytes());
    }

    /**
     * Overrides come as name, value pairs applied after the defaults, so they replace defaults of
     * the same name; an odd count makes overrides[i + 1] throw ArrayIndexOutOfBoundsException. By
     * default every filter is empty, the order is SHIPLIST and the step reads comp under
     * target/generate-deploy with resourceId target.
     */
    private static Properties inputs(String version, String loopType, String template, String... overrides) {
        Properties inputs = props("loopType", loopType, "deployTypeName", "", "srcDatasetName", "", "datasetName", "",
                "memberName", "", "custProperties", "", "templateText", template, "orderBy", "SHIPLIST",
                "failOnEmpty", "false", "ignoreUnresolved", "false", "deployBasePath", "target/generate-deploy",
                "componentName", "comp", "versionName", version, "resourceId", "target", "deployAction", "");
        for (int i = 0; i < overrides.length; i += 2) {
            inputs.setProperty(overrides[i], overrides[i + 1]);
        }
        return inputs;
    }

    /**
     * Requires exit code 0, with the captured output as the failure message, and returns the text
     * property; other outputs such as count stay readable through outputProperties afterwards.
     */
    private String generate(Properties inputs) throws Exception {
        assertEquals(output, 0, run(GenerateVersionArtifactInfo.class, inputs));
        return outputProperties.getProperty("text");
    }

    @Test
    public void rendersTheTemplateForADeployedVersion() throws Exception {
        // With the Member loop type the template is rendered once per member of APP.LOAD, in
        // manifest order and joined by newlines; the sequential and directory containers add no
        // lines.
        assertEquals("APP.LOAD(M1) -> PROD.LOAD LOAD\nAPP.LOAD(M2) -> PROD.LOAD DBRM",
                generate(inputs("1.0", "Member", "${container}(${resource}) -> ${target} ${deployType}")));
        assertEquals("2", outputProperties.getProperty("count"));
        // DESCENDING reverses the SHIPLIST order M1,M2 into M2,M1; newlines are turned into commas
        // only for the comparison.
        assertEquals("M2,M1", generate(inputs("1.0", "Member", "${resource}", "orderBy", "DESCENDING")).replace("\n", ","));
        // Only M1 carries owner=a, so the custom property filter keeps M1, and ${owner} resolves
        // from that resource property.
        assertEquals("M1 a", generate(inputs("1.0", "Member", "${resource} ${owner}", "custProperties", "owner=a")));
        // DB* keeps only M2 (DBRM), and the target filter PROD.* still matches PROD.LOAD, so M2
        // alone passes both filters.
        assertEquals("M2", generate(inputs("1.0", "Member", "${resource}", "deployTypeName", "DB*", "datasetName", "PROD.*")));
        // APP.JCL targets PROD.JCL, which is in the created section, so the action filter keeps
        // it; Updated on the next line shows that the action name is matched regardless of case.
        assertEquals("APP.JCL", generate(inputs("1.0", "Sequential", "${container}", "deployAction", "created")));
        assertEquals("M1", generate(inputs("1.0", "Member", "${resource}", "deployAction", "Updated")));
        // OLD2 is flagged missing in the rollback manifest, so only OLD1 remains here, while
        // DeletedMember on the next line keeps both.
        assertEquals("OLD1", generate(inputs("1.0", "DeletedMemberExcludingMissingMembers", "${resource}")));
        assertEquals("OLD1\nOLD2", generate(inputs("1.0", "DeletedMember", "${resource}")));
        assertEquals("/u/app/a.sh", generate(inputs("1.0", "File", "${container}/${resource}", "srcDatasetName", "/u/*")));
    }

    @Test
    public void downloadsTheManifestOfAVersionNotDeployed() throws Exception {
        // Version 2.0 has no working directory, so its targets come from the JSON manifest as
        // OTHER.LOAD. The target and action filters are then ignored with warnings; otherwise
        // datasetName PROD.LOAD would match no member.
        assertEquals("M1 -> OTHER.LOAD\nM2 -> OTHER.LOAD", generate(inputs("2.0", "Member", "${resource} -> ${target}",
                "datasetName", "PROD.LOAD", "deployAction", "created")));
        assertTrue(output.contains("Warning: Target Dataset Name Filter ignored because version 2.0 is not deployed"));
        assertTrue(output.contains("Warning: Deployment Action Filter ignored because version 2.0 is not deployed"));
        // The fetched manifest is written to target/2.0.
        assertTrue(Files.isRegularFile(Paths.get("target/2.0/packageManifest.xml")));
        // With ignoreUnresolved true, ${missing} is left in the text as written, whereas the first
        // bad-request case below fails on an unresolved name.
        assertEquals("${missing} APP.JCL", generate(inputs("2.0", "Sequential", "${missing} ${container}", "ignoreUnresolved", "true")));
    }

    @Test
    public void reportsBadRequestsWithOne() throws Exception {
        // Each row holds a loopType, a template, one override pair and, last, the text the output
        // must contain; Arrays.copyOfRange passes only the pair as overrides. The last two rows
        // expect the output to name LoopType.Members and OrderBy.NAME for values the step does not
        // accept.
        String[][] cases = {
            {"Member", "${nothing}", "orderBy", "SHIPLIST", "Unresolved property ${nothing} in the template for APP.LOAD(M1)"},
            {"PDS", "${container}", "deployAction", "created",
                "Unsupported Loop Type 'PDS' found with deployment action."},
            {"Directory", "${container}", "datasetName", "PROD.LOAD", "Target Dataset Filter is applicable for only dataset/member loop types."},
            {"Member", "${resource}", "deployAction", "deleted", "Action value can be either 'created' or 'updated'."},
            {"Members", "${resource}", "orderBy", "SHIPLIST", "LoopType.Members"},
            {"Member", "${resource}", "orderBy", "NAME", "OrderBy.NAME"},
        };
        for (String[] c : cases) {
            // The expected message doubles as the assertion message, so a failing row identifies
            // itself.
            assertEquals(c[c.length - 1], 1, run(GenerateVersionArtifactInfo.class,
                    inputs("1.0", c[0], c[1], java.util.Arrays.copyOfRange(c, 2, c.length - 1))));
            assertTrue(c[c.length - 1], output.contains(c[c.length - 1]));
        }
        // NONE.* matches no source container, so with failOnEmpty true the empty result gives exit
        // code 1, yet count is still written as 0.
        assertEquals(1, run(GenerateVersionArtifactInfo.class, inputs("1.0", "Member", "${resource}",
                "failOnEmpty", "true", "srcDatasetName", "NONE.*")));
        assertEquals("0", outputProperties.getProperty("count"));
    }
}
