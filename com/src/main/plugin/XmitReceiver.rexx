/* REXX ------------------------------------------------------------ */
/* XmitReceiver.rexx: receives XMIT backups into temporary data sets */
/* Argument: workDir,inputDsn,sysoutClass,tempUnit,tempVolser        */
/* Each record of inputDsn is "binFileName sizeInBytes tempDataset": */
/* the XMIT file workDir/binFileName is copied into a FB 80 data set */
/* and received into tempDataset on the temporary unit and volume.   */
/* Returns the highest return code.                                  */
/* ----------------------------------------------------------------- */
parse arg workDir ',' inputDsn ',' sysoutClass ',' tempUnit ',' tempVolser
workDir = strip(workDir, 'L', "'")
tempVolser = strip(strip(tempVolser), 'T', "'")
address TSO
"ALLOC FI(BUZIXMIT) DA('"strip(inputDsn)"') SHR REUSE"
if rc <> 0 then do
  say 'Cannot allocate XMIT input data set' inputDsn 'rc='rc
  exit 8
end
"EXECIO * DISKR BUZIXMIT (STEM rec. FINIS"
"FREE FI(BUZIXMIT)"
"ALLOC FI(SYSPRINT) SYSOUT("strip(sysoutClass)") REUSE"
maxrc = 0
do i = 1 to rec.0
  parse var rec.i binFile size tempDsn .
  tracks = size % 56664 + 1
  xmitDsn = tempDsn'.XMIT'
  "ALLOC FI(XMITIN) DA('"xmitDsn"') NEW CATALOG RECFM(F B) LRECL(80)",
    "BLKSIZE(3120) SPACE("tracks","tracks") TRACKS UNIT("strip(tempUnit)")"
  "FREE FI(XMITIN)"
  "OGET '"workDir"/"binFile"' '"xmitDsn"' BINARY"
  if rc = 0 then do
    queue "DATASET('"tempDsn"') UNIT("strip(tempUnit)") VOLUME("tempVolser")"
    "RECEIVE INDATASET('"xmitDsn"') NODISPLAY"
  end
  say 'Received' binFile 'into' tempDsn 'rc='rc
  maxrc = max(maxrc, rc)
  "DELETE '"xmitDsn"'"
end
"FREE FI(SYSPRINT)"
exit maxrc
