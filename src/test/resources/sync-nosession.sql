-- A device without session control (as after a wipe): the sync screen must first ask for the device licence.
DELETE FROM RtSessionControl;
