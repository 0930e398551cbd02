-- A device due for its start-of-day download (EOD state 3).
UPDATE RtSessionControl SET InitialDownload = 3;
