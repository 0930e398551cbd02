-- Settings: two units of measure to pick a default from.
INSERT INTO RtUOM (UnitsOfMeasure, UnitsOfMeasureA) VALUES ('PC', 'Piece');
INSERT INTO RtUOM (UnitsOfMeasure, UnitsOfMeasureA) VALUES ('CS', 'Case');
-- the journey-setup password that guards the advanced settings
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (239, '4321');
