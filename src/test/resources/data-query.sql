-- Users of the back-office login list (names and passwords with quotes and dollar signs).
INSERT INTO xdUserList (ID, UserID, UserName, Password, UserType, ExpireDate, Description) VALUES (1, 7, 'O''Neil', 'Pa$1word', 1, '2027-01-31', 'Supervisor');
