package com.ibm.torrotix.zos.generate.artifact.info;

/**
 * What the template is rendered for: data sets, members, deleted members, directories, files or
 * deleted files of the package manifest.
 */
public enum LoopType {
    PDS, Sequential, Member, DeletedMember, DeletedMemberExcludingMissingMembers, Directory, File, DeletedFile;

    /** True for the data set and member loops, false for the HFS loops. */
    public static boolean isDatasetLevel(LoopType loopType) {
        // Relies on declaration order: every data set loop must stay declared before
        // DeletedMemberExcludingMissingMembers, every HFS loop after.
        return loopType.ordinal() <= DeletedMemberExcludingMissingMembers.ordinal();
    }
}
