-- Part F settings: two units of measure to pick a default from.
INSERT INTO RtUOM (UnitsOfMeasure, UnitsOfMeasureA) VALUES ('PC', 'Piece');
INSERT INTO RtUOM (UnitsOfMeasure, UnitsOfMeasureA) VALUES ('CS', 'Case');
