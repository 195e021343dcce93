/*
 * Copies a component version's packageManifest.xml and, when present, its package.zip from a
 * repository folder into a per-resource, per-version directory under the working directory. It
 * returns 0 on success and 1 on failure. execute reads the input properties and refuses any
 * repository type other than HFS. It then builds source paths through DeploymentFilesHelper and
 * target paths through the two private path helpers. The manifest must exist before the target
 * directory is cleaned and copying starts, while a missing package.zip only prints a warning.
 * Every exception is caught, printed and turned into 1.
 */
package com.torrotix.air.plugin.command;

import com.ibm.torrotix.zos.common.util.DeploymentFilesHelper;
import com.ibm.torrotix.zos.common.util.FileHelper;

import java.io.File;
import java.util.Properties;

public class CopyArtifacts {
	/**
	 * Only the input properties are kept; the output properties passed to the constructor are not
	 * stored.
	 */
	private final Properties inputProperties;

	public CopyArtifacts(Properties inputProperties, Properties ignoredOutputProperties) {
		this.inputProperties = inputProperties;
	}

	public int execute() {
		
		try {
		// Each listed key must be present: getProperty returns null for a missing key, trim then
		// throws NullPointerException, and the catch below turns that into exit code 1.
		String versionName = this.inputProperties.getProperty("versionName").trim();
        String repositoryType = this.inputProperties.getProperty("repositoryType").trim();
        
        String componentName = this.inputProperties.getProperty("componentName").trim();
        String repositoryPath = this.inputProperties.getProperty("basePath").trim();
        String directoryOffset = this.inputProperties.getProperty("directoryOffset").trim();
        String resourceId = this.inputProperties.getProperty("resourceId").trim();
        if(!repositoryType.equals("HFS")){
        	System.out.println("Version "+ versionName+ " is stored in "+ repositoryType+ " instead of HFS.");
        	System.out.println("Copy failed.");
        	return 1;
        	  
        }
        
        System.out.println("\nUPDATE:");
        System.out.println("All customers should note that with 7.1.0.2 release, we are officially announcing end of support for HFS codestation as an Artifact Repository on May, 2021. ");
        System.out.println("All users are strongly encouraged to migrate to either in-built artifact repository Codestation or ");
        System.out.println("supported third party artifact repositories ArtifactoryTM or NexusTM (supported from version 7.0.5).");
        System.out.println();
        
			
			// "." resolves against the process working directory. With directoryOffset "sub" and
			// working directory /w, the target base becomes /w/sub, while an empty offset leaves
			// /w.
			String workDir = new File(".").getCanonicalPath();
			String workingComponentPath = workDir;
			if(!directoryOffset.isEmpty()){
				workingComponentPath = new File(workDir, directoryOffset).getCanonicalPath();
			}
			
			String pkgZipFilePathInRepo = DeploymentFilesHelper.getFilePathInRepository(repositoryPath, componentName, versionName,
					"package.zip");
			String pkgZipFilePathToWorkingDir = getFilePathInPassedDirectory(workingComponentPath, versionName, resourceId,
					"package.zip");
			
			String pkgManifestFilePathInRepo = DeploymentFilesHelper.getFilePathInRepository(repositoryPath, componentName,
					versionName, "packageManifest.xml");			
			String pkgManifestPathToWorkingdir = getFilePathInPassedDirectory(workingComponentPath, versionName, resourceId,
					"packageManifest.xml");
			
			// This check runs before cleanDirectory, so a missing manifest fails without touching
			// the working version directory.
			if(FileHelper.isFileNotExist(pkgManifestFilePathInRepo)){
				throw new IllegalArgumentException(pkgManifestFilePathInRepo+ " does not exist in the repository");
			}
			
			String workVersionDir = getVersionDirPathInPassedDirectory(workingComponentPath, versionName, resourceId);
			FileHelper.cleanDirectory(workVersionDir);
			
			System.out.println("Start to copy files");			
			
			FileHelper.copyFile(pkgManifestFilePathInRepo, pkgManifestPathToWorkingdir);
			// The target is checked after copying, so a copy that leaves no file is reported as a
			// failure rather than a success.
			if(FileHelper.isFileNotExist(pkgManifestPathToWorkingdir)){
				throw new IllegalArgumentException("Error copying packageManifest.xml to "+ pkgManifestPathToWorkingdir);
			}
			
			File packageZipfile =  new File(pkgZipFilePathInRepo);
			// A missing or non-regular package.zip is not an error; the run still returns 0 with
			// only the manifest copied.
			if (!packageZipfile.exists() || !packageZipfile.isFile()){
				System.out.println(" [Warning] "+pkgZipFilePathInRepo+" doesn't exist. Version does not have physical artifacts.");
			} else{
				FileHelper.copyFile(pkgZipFilePathInRepo, pkgZipFilePathToWorkingDir);
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}	
	
	private String getVersionDirPathInPassedDirectory(String basePath, String versionName,
			String resourceId) {
		// Example: basePath /w/sub, resourceId r1 and versionName 1.0 give /w/sub/r1/1.0 where
		// File.separator is "/".
		return basePath + File.separator + resourceId + File.separator + versionName;
	}
	
	private String getFilePathInPassedDirectory(String basePath, String versionName, String resourceId, String fileName) {
		return getVersionDirPathInPassedDirectory(basePath, versionName, resourceId) + File.separator + fileName;
	}
	

}
