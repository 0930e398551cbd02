-- The current product media PROMO is also mapped to every outlet (no hierarchy), besides hierarchy 01.
INSERT INTO RtMediaMapping (MediaID, CustomerHierarchy) VALUES (1, NULL);
