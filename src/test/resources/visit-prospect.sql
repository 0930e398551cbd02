-- A prospect next door to Corner Grocer (today's beat).
INSERT INTO RtProspectDetails (ProspectID, CustomerName, IDNumber, GeoCodeX, GeoCodeY, HierarchyCode, Address1, Address2, Address3, City, ContactPerson, Phone, IsNew, CustomerStatus, RouteKey)
  VALUES (1, 'Market Deli', 'ID-77', '-0.1201', '51.5001', '0101', '7 Market St', 'North Side', '', 'Harbour City', 'Eve Park', '555-3001', 1, 1, 101);
INSERT INTO RtProspectDetails (ProspectID, CustomerName, IDNumber, GeoCodeX, GeoCodeY, HierarchyCode, Address1, Address2, Address3, City, ContactPerson, Phone, IsNew, CustomerStatus, RouteKey)
  VALUES (2, 'Far Farm Shop', 'ID-78', '1.2000', '52.9000', '0101', '1 Farm Rd', 'Fields', '', 'Far Town', 'Flo Hart', '555-3002', 1, 1, 101);
