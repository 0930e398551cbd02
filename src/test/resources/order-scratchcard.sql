-- One unplayed scratch card (a free water) for Corner Shop, so confirming its order starts the game.
INSERT INTO RtScratchCard (ScratchCardID, ScratchCardNo, CardType, CardValue, ItemNumber, CardStatus, RouteKey, VisitKey, TransactionKey, CustomerID) VALUES (1, 'SC-001', 2, 1, 1002, 1, 101, 0, 0, 501);
