-- The route may add customers (route deviation 2117, up to 5 new customers 206); outlet types and sub types.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2117, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (206, '5');
INSERT INTO xdCustomerHierarchy (Hierarchy_Code, Hierarchy_Level, Hierarchy_Name, Hierarchy_NameA, Parent_Hierarchy, Parent_Hierarchy_Code) VALUES ('01', 1, 'Retail', 'Retail', '01', '');
INSERT INTO xdCustomerHierarchy (Hierarchy_Code, Hierarchy_Level, Hierarchy_Name, Hierarchy_NameA, Parent_Hierarchy, Parent_Hierarchy_Code) VALUES ('0101', 2, 'Grocery', 'Grocery', '01', '01');
INSERT INTO xdCustomerHierarchy (Hierarchy_Code, Hierarchy_Level, Hierarchy_Name, Hierarchy_NameA, Parent_Hierarchy, Parent_Hierarchy_Code) VALUES ('02', 1, 'Wholesale', 'Wholesale', '02', '');
