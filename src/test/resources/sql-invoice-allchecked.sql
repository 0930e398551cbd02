-- Suggested-sales SQL, invoice: Water is checked against the shelf as well (but not counted).
UPDATE RtCurrentRouteBookInf SET InvCheckFlag = '1' WHERE ItemNumber = '1002';
