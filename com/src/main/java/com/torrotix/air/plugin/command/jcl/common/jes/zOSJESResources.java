/*
 * Supplies the user-visible texts of the JES job, dataset, filter, dialog and message features as
 * public static String fields, filled from a properties bundle through Eclipse NLS. When the class
 * is first initialized, its static block hands the bundle name and the class object to NLS. NLS
 * reads each key of the matching properties file and writes its value into the static field of the
 * same name. Other code then reads a field directly for a label, tooltip, dialog text or message.
 * The class keeps no other state and performs no formatting or lookups of its own.
 */
package com.torrotix.air.plugin.command.jcl.common.jes;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS gives access to initializeMessages. All texts live only in static fields, so one
 * loaded set is shared by every user of the class within its class loader.
 */
public class zOSJESResources extends NLS {
	/**
	 * Dotted base name of the bundle, which NLS turns into a .properties path in this package
	 * beside the class. Locale variants carrying a suffix such as _de are tried for the current
	 * locale, with the base file as the fallback.
	 */
	private static final String BUNDLE_NAME = "com.torrotix.air.plugin.command.jcl.common.jes.zOSJESResources"; //$NON-NLS-1$

	static{
		// Runs once, during class initialization, which Java guarantees happens before any static
		// field below is first read, so readers see the loaded values. NLS matches each bundle key
		// to a field by exact name through reflection, which is why these fields must stay public
		// static and non-final. A field whose key is absent gets a placeholder text reporting the
		// missing message rather than being left null. A key with no field is reported and
		// otherwise ignored.
		initializeMessages(BUNDLE_NAME, zOSJESResources.class);
	}
	
	// Job quick filter parameters
	public static String filter_job_owner_label;
	/**
	 * Labels and tooltips come as separate keys. Each must exist in the bundle in its own right,
	 * because a present label does not supply its tooltip, and a missing one shows up only as
	 * placeholder text at run time.
	 */
	public static String filter_job_owner_tooltip;
	public static String filter_job_prefix_label;
	public static String filter_job_prefix_tooltip;
	public static String filter_job_status_label;
	public static String filter_job_status_tooltip;
	public static String filter_job_outputclass_label;
	public static String filter_job_outputclass_tooltip;
	public static String filter_job_class_label;
	public static String filter_job_class_tooltip;
	
	// Job actions
	public static String actions_job_cancel_label;
	/**
	 * The order and grouping of fields have no effect on loading, since NLS matches by name alone.
	 * Moving a field is harmless, but renaming one detaches it from its text unless the bundle key
	 * is renamed to match.
	 */
	public static String actions_job_cancel_tooltip;
	public static String actions_job_hold_label;
	public static String actions_job_hold_tooltip;
	public static String actions_job_purge_label;
	public static String actions_job_purge_tooltip;
	public static String actions_job_release_label;
	public static String actions_job_release_tooltip;
	public static String actions_job_open_label;
	public static String actions_job_open_tooltip;
	public static String actions_job_status_label;
	public static String actions_job_status_tooltip;
	public static String actions_job_properties_label;
	public static String actions_job_properties_tooltip;
	public static String actions_job_restart_label;
	public static String actions_job_restart_tooltip;
	public static String actions_job_print_label;
	public static String actions_job_print_tooltip;
	public static String actions_job_gointo_label;
	public static String actions_job_gointo_tooltip;
	public static String actions_job_showjcl_label;
	public static String actions_job_showjcl_tooltip;
	public static String actions_job_resubmit_label;
	public static String actions_job_resubmit_tooltip;
	public static String actions_job_resubmit_message1;
	public static String actions_job_resubmit_dialogTitle;
	public static String job_submit_dialog_locateButtonText;
	
	// View Actions
	public static String actions_filter_status_label;
	public static String actions_filter_status_tooltip;
	public static String actions_filter_delete_label;
	public static String actions_filter_delete_tooltip;
	
	// Dataset actions
	public static String actions_dataset_open_label;
	public static String actions_dataset_open_tooltip;
	public static String actions_dataset_print_label;
	public static String actions_dataset_print_tooltip;
	
	// New Filter wizard
	public static String actions_newfilter_wizard_page_title;
	public static String actions_newfilter_wizard_page_desc;
	public static String actions_newfilter_wizard_page_text;
	public static String actions_changefilter_wizard_page_title;
	
	// Resource using filters
	public static String filter_type;
	public static String filter_default_label;
	public static String job_type;

	// Text to describe dataset filter which has no results
	public static String filter_empty_label;
	public static String filter_nodataset_label;

	// Server properties
	public static String server_properties_authmethod;
	/**
	 * Only the display names of these server settings are held here. The port, timeout, code page,
	 * time zone and thread values themselves are not stored or checked by this class.
	 */
	public static String server_properties_jesversion;
	public static String server_properties_port;
	public static String server_properties_timeoutinterval;
	public static String server_properties_hostcodepage;
	public static String server_properties_localcodepage;
	public static String server_properties_timezone;
	public static String server_properties_maxthreads;
	
	// Job properties
	public static String job_properties_class_label;
	/**
	 * Each job property here has a _label key and a _description key, loaded independently.
	 * Keeping the pairs complete avoids one half of a property showing placeholder text.
	 */
	public static String job_properties_class_description;
	public static String job_properties_datatoken_label;
	public static String job_properties_datatoken_description;
	public static String job_properties_devicename_label;
	public static String job_properties_devicename_description;
	public static String job_properties_execnode_label;
	public static String job_properties_execnode_description;
	public static String job_properties_flagbyte_label;
	public static String job_properties_flagbyte_description;
	public static String job_properties_holdstatus_label;
	public static String job_properties_holdstatus_description;
	public static String job_properties_id_label;
	public static String job_properties_id_description;
	public static String job_properties_key_label;
	public static String job_properties_key_description;
	public static String job_properties_membername_label;
	public static String job_properties_membername_description;
	public static String job_properties_name_label;
	public static String job_properties_name_description;
	public static String job_properties_outputnode_label;
	public static String job_properties_outputnode_description;
	public static String job_properties_owner_label;
	public static String job_properties_owner_description;
	public static String job_properties_phase_label;
	public static String job_properties_phase_description;
	public static String job_properties_priority_label;
	public static String job_properties_priority_description;
	public static String job_properties_returncode_label;
	public static String job_properties_returncode_description;
	public static String job_properties_sec_label;
	public static String job_properties_sec_description;
	public static String job_properties_spooltracks_label;
	public static String job_properties_spooltracks_description;
	public static String job_properties_outputclass_label;
	public static String job_properties_outputclass_description;
	public static String job_properties_systemname_label;
	public static String job_properties_systemname_description;
	public static String job_properties_type_label;
	public static String job_properties_type_description;
	/**
	 * From here on, value texts such as the hold-status and job-type words are mixed in with
	 * further label and description pairs. They share the job_properties prefix, but NLS treats
	 * each as an unrelated key.
	 */
	public static String job_properties_holdstatus_hold;
	public static String job_properties_holdstatus_duplicate;
	public static String job_properties_jobtype_stc;
	public static String job_properties_jobtype_tsu;
	public static String job_properties_jobtype_job;
	public static String job_properties_returnstatus_label;
	public static String job_properties_returnstatus_description;
	public static String job_properties_returnstatus_abend;
	public static String job_properties_returnstatus_completion;
	public static String job_properties_returninfo_label;
	public static String job_properties_returninfo_description;
	public static String job_properties_returninfo_noinfo;
	public static String job_properties_returninfo_normal;
	public static String job_properties_returninfo_cc;
	public static String job_properties_returninfo_cancelled;
	public static String job_properties_returninfo_jclerror;
	public static String job_properties_returninfo_abended;
	public static String job_properties_returninfo_convertorabended;
	public static String job_properties_returninfo_secerror;
	public static String job_properties_returninfo_memfail;
	public static String job_properties_systemreturncode_label;
	public static String job_properties_systemreturncode_description;
	public static String job_properties_userreturncode_label;
	public static String job_properties_userreturncode_description;
	public static String job_properties_datasets_label;
	public static String job_properties_datasets_description;
	public static String job_properties_totallines_label;
	public static String job_properties_totallines_description;
	public static String job_properties_systementrytime_label;
	public static String job_properties_systementrytime_description;
	public static String job_properties_systementrydate_label;
	public static String job_properties_systementrydate_description;
	public static String job_properties_programmer_label;
	public static String job_properties_programmer_description;
	
	// Dataset properties
	public static String dataset_properties_dsname_label;
	public static String dataset_properties_dsname_description;
	public static String dataset_properties_id_label;
	/**
	 * This field's name, spelled exactly as it stands, is the key NLS looks up. The bundle entry
	 * must therefore carry the identical spelling for the field to receive its text.
	 */
	public static String dataset_properties_id_descrption;
	public static String dataset_properties_volume_label;
	public static String dataset_properties_volume_description;
	public static String dataset_properties_ddname_label;
	public static String dataset_properties_ddname_description;
	public static String dataset_properties_lines_label;
	public static String dataset_properties_lines_description;
	public static String dataset_properties_date_label;
	public static String dataset_properties_date_description;
	public static String dataset_properties_time_label;
	public static String dataset_properties_time_description;
	public static String dataset_properties_step_label;
	public static String dataset_properties_step_description;
	public static String dataset_properties_procstep_label;
	public static String dataset_properties_procstep_description;
	public static String dataset_properties_dsid_label;
	public static String dataset_properties_dsid_description;
	public static String dataset_properties_stepreturncode_label;
	public static String dataset_properties_stepreturncode_description;
	
	/**
	 * Key matching is case-sensitive, so these mixed-case field names need bundle keys with the
	 * same capitalisation.
	 */
	public static String JESSubSystem_JESPort_Label;
	public static String JESSubSystem_JESMaxLineCount_Label;
	
	// Wizard/Composite text
	public static String JESComposite_Default_Group_Label;
	public static String JESComposite_Group_Label;
	public static String JESComposite_Table_System_Name;
	public static String JESComposite_Table_JES_PORT;
	public static String JESComposite_Table_MAX_LINE_COUNT;
	public static String JESComposite_Button_Add;
	public static String JESComposite_Button_Edit;
	public static String JESComposite_Button_Remove;
	public static String JESComposite_Table_LOCAL_CODEPAGE;
	
	//Dialog Text
	public static String JESSettingsDialog_title;
	public static String JESSettingsDialog_prompt;
	public static String JESSettingsDialog_systemName;
	
	public static String JESMaxLinesDialog_lines;
	public static String JESMaxLinesDialog_exceeds;
	public static String JESMaxLinesDialog_downloadAll; 
	
	/**
	 * Any placeholders inside these texts stay unfilled here, because the class stores only the
	 * raw strings. Substituting values is left to the point of use.
	 */
	public static String JESException_ConnectionClosed;
	public static String JESException_SYSoutExceeded;
	
	//Progress monitor text
	public static String JESMessageLines_retreiving;
	public static String JESMessageLines_disconnect;
	public static String JESMessageLines_download;
	public static String JESMessageLines_downloadComplete;
	public static String JESMessageLines_job;
	public static String JESMessageLines_statusRefreshed;
	public static String JESMessageLines_refreshed;
	public static String JESMessageLines_purging;
	public static String JESMessageLines_held;
	public static String JESMessageLines_showjcl;
	
	// Job retrieval text
	public static String JobOutputRetrievalDialog_title;
	public static String JobOutputRetrievalDialog_msg;
	public static String JobOutputRetrievalDialog_partialOutput;
	public static String JobOutputRetrievalDialog_completeOutput;
	public static String JobOutputLinesRetrievalDialog_title;
	public static String JobOutputLinesRetrievalDialog_msg;
	public static String JobOutputLinesRetrievalDialog_startLine_label;
	public static String JobOutputLinesRetrievalDialog_startLine_tooltip;
	public static String JobOutputLinesRetrievalDialog_numberLines_label;
	public static String JobOutputLinesRetrievalDialog_numberLines_tooltip;
	
	// Dataset Open from.... action
	public static String actions_dataset_openfrom_label;
	public static String actions_dataset_openfrom_tooltip;
	
	public static String JES_Service_Label;
	public static String JES_Service_Description;
	
	/**
	 * The upper-case names follow the same loading rule as the rest. Many come as a message plus a
	 * _DETAILS partner, and each partner is a separate key that must be present in its own right.
	 */
	public static String MSG_JOB_CANCELED;
	public static String MSG_JOB_RELEASED;
	public static String MSG_JOB_HELD;
	public static String MSG_JOB_PRINTED;
	public static String MSG_JOB_RESTARTED;
	public static String MSG_JOB_PURGED;
	public static String MSG_JOB_CANCEL_FAILED;
	public static String MSG_WRONG_CODE_PAGE;
	public static String MSG_WRONG_CODE_PAGE_DETAILS;
	public static String MSG_JOB_AUTH_FAILED;
	public static String MSG_JOB_AUTH_FAILED_DETAILS;
	public static String MSG_JOB_NO_MATCH;
	public static String MSG_JOB_NO_MATCH_DETAILS;
	public static String MSG_JOB_NO_OUTPUT;
	public static String MSG_RACF_ERROR;
	public static String MSG_RACF_ERROR_DETAILS;
	public static String MSG_PASSWORD_INVALID;
	public static String MSG_PASSWORD_EXPIRED;
	public static String MSG_PASSWORD_EXPIRED_DETAILS;
	public static String MSG_TERMINATE_ON_IDLE;
	public static String MSG_TERMINATE_ON_IDLE_DETAILS;
	public static String MSG_LOGIN_FAILED;
	public static String MSG_LOGIN_FAILED_DETAILS;
	public static String MSG_JOB_NO_INFO;
	public static String MSG_PORT_INVALID;
	public static String MSG_MAX_LINE_INVALID;
	public static String MSG_CONNECT_FAILED;
	public static String MSG_CONNECT_FAILED_DETAILS;
	public static String MSG_JOB_OWNER_INVALID;
	public static String MSG_JOB_OWNER_INVALID_DETAILS;
	public static String MSG_PROTOCOL_UNSUPPORTED;
	public static String MSG_PROTOCOL_UNSUPPORTED_DETAILS;
	public static String MSG_JOB_PREFIX_EMPTY;
	public static String MSG_JOB_PREFIX_EMPTY_DETALS;
	public static String MSG_JOB_STATUS_EMPTY;
	public static String MSG_JOB_STATUS_EMPTY_DETAILS;
	public static String MSG_JOB_CLASS_EMPTY;
	public static String MSG_JOB_CLASS_EMPTY_DETAILS;
	public static String MSG_JOB_OUTPUT_CLASS_EMPTY;
	public static String MSG_JOB_OUTPUT_CLASS_EMPTY_DETAILS;
	public static String MSG_SETCODEPAGE_FAILED;
	public static String MSG_SETCODEPAGE_FAILED_DETAILS;
	
	/**
	 * Even this extension is read from the bundle, so a locale-specific properties file can give
	 * it a different value, just as it can for any other text.
	 */
	public static String JobOutput_FileExtension;
	
	public static String DIALOG_RETRIEVE_JOB_TITLE;
	public static String RETRIEVE_JOB_INVALID_JOBNAME_PREFIX1;
	public static String RETRIEVE_JOB_INVALID_JOBNAME_PREFIX2;
	public static String RETRIEVE_JOB_INVALID_JOBNUMBER1;
	public static String RETRIEVE_JOB_INVALID_JOBNUMBER2;
	
	public static String JESFilesubsystem_QuickFilterAlias;

	/**
	 * These sizes are held as text, like every field in the class. Any numeric use of them
	 * therefore has to parse the loaded string.
	 */
	public static String MAX_JOBPATTERN_HISTORY_SIZE;
	public static String MAX_QUICK_FILTER_HISTORY_SIZE;
	
	public static String RetrieveJobDialog_JobNamePrefixPattern_Label;
	public static String RetrieveJobDialog_CreateNewFilterCheckbox_Label;
	public static String RetrieveJobDialog_OpenButton_Label;
	public static String RetrieveJobDialog_SelectButton_Label;
	public static String RetrieveJobDialog_matchesLabel;
	public static String RetrieveJobDialog_searchingLabel;
	
	/**
	 * Like every other field, its value comes only from the bundle, since the class itself assigns
	 * nothing to it.
	 */
	public static String SELECT_EVENT_JOB;
	
	public static String SHOWJCL_badhex;
	public static String SHOWJCL_badhex_details;
	
	public static String PBRemoteJobSubmit_submitFailedMessage;
	
	/**
	 * A new text needs both a field like this one and a key of the same name in the bundle. Adding
	 * only the field leaves it with placeholder text, and adding only the key leaves an entry that
	 * NLS reports and then ignores.
	 */
	public static String job_status_active;
}
