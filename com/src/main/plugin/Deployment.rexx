/* REXX ------------------------------------------------------------ */
/* Deployment.rexx: carries out the action records of the data set   */
/* given as argument, one action a record:                           */
/*   DELETE PDS target member   delete a member of a PDS             */
/*   DELETE SEQ target          delete a data set                    */
/*   UPDATE PDS target source   copy all members of source to target */
/*   UPDATE SEQ target source   replace target with a copy of source */
/* A missing target of an UPDATE is allocated like its source.       */
/* Returns the highest return code of the actions.                   */
/* ----------------------------------------------------------------- */
parse arg actionDsn .
actionDsn = strip(actionDsn, 'B', "'")
address TSO
call msg 'OFF'
"ALLOC FI(BUZACTN) DA('"actionDsn"') SHR REUSE"
if rc <> 0 then do
  say 'Cannot allocate action data set' actionDsn 'rc='rc
  exit 8
end
"EXECIO * DISKR BUZACTN (STEM rec. FINIS"
"FREE FI(BUZACTN)"
maxrc = 0
do i = 1 to rec.0
  parse var rec.i action type target operand .
  select
    when action = 'DELETE' & type = 'PDS' then
      "DELETE '"target"("operand")'"
    when action = 'DELETE' & type = 'SEQ' then
      "DELETE '"target"'"
    when action = 'UPDATE' then rc = update(type, target, operand)
    otherwise do
      say 'Unknown action record:' rec.i
      rc = 8
    end
  end
  say action type target operand 'rc='rc
  maxrc = max(maxrc, rc)
end
exit maxrc

update: procedure
  parse arg type, target, source
  if sysdsn("'"target"'") <> 'OK' then do
    "ALLOC FI(SYSUT2) DA('"target"') LIKE('"source"') NEW CATALOG"
    if rc <> 0 then return rc
    "FREE FI(SYSUT2)"
  end
  if type = 'SEQ' then do
    "ALLOC FI(SYSUT1) DA('"source"') SHR REUSE"
    "ALLOC FI(SYSUT2) DA('"target"') OLD REUSE"
    "EXECIO * DISKR SYSUT1 (STEM data. FINIS"
    "EXECIO" data.0 "DISKW SYSUT2 (STEM data. FINIS"
    result = rc
    "FREE FI(SYSUT1 SYSUT2)"
    return result
  end
  "ALLOC FI(SYSUT1) DA('"source"') SHR REUSE"
  "ALLOC FI(SYSUT2) DA('"target"') OLD REUSE"
  "ALLOC FI(SYSPRINT) DUMMY REUSE"
  "ALLOC FI(SYSIN) NEW REUSE RECFM(F B) LRECL(80) SPACE(1 1) TRACKS"
  queue ' COPY OUTDD=SYSUT2,INDD=((SYSUT1,R))'
  "EXECIO 1 DISKW SYSIN (FINIS"
  "CALL *(IEBCOPY)"
  result = rc
  "FREE FI(SYSUT1 SYSUT2 SYSPRINT SYSIN)"
  return result
