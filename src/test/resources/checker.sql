-- Sign-off: the depot's checker and a supervisor.
INSERT INTO xdUserList (ID, UserID, UserName, Description, Password, UserType, ExpireDate) VALUES (1, 31, 'CHK01', 'Depot Checker', '9999', 1, '2099-12-31');
INSERT INTO xdUserList (ID, UserID, UserName, Description, Password, UserType, ExpireDate) VALUES (2, 32, 'SUP01', 'Area Supervisor', '8888', 2, '2099-12-31');
