-- The location has districts; a new customer needs one.
INSERT INTO RtStreetDetails (StreetCode, StreetDescription) VALUES ('D10', 'Harbour district');
INSERT INTO RtStreetDetails (StreetCode, StreetDescription) VALUES ('D20', 'Hill district');
