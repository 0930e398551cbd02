-- Schema of the master database the sync server sends (XnappPresalesDB.s3db).
-- Every table and column the app's own SQL reads or writes, as found in the code; named
-- queries kept in RtCoreSql may need more. Types in their plainest form.

CREATE TABLE HstCustomerInventory (
    CustomerID TEXT,
    InventoryDateTime TEXT,
    InventorySource TEXT,
    ItemNumber TEXT,
    QtyLoc1Case REAL,
    QtyLoc2Case REAL,
    QtyLoc3Case REAL,
    RouteNumber TEXT,
    ShelfStockCase REAL,
    TotalQuantity TEXT
);

CREATE TABLE RptCustomerInformation (
    AverageSales REAL,
    CustomerID TEXT,
    CustomerID0 TEXT,
    LastInvoiceAmount REAL,
    LastInvoiceDate TEXT,
    LastReceiptAmount REAL,
    LastReceiptDate TEXT,
    LastVisitDate TEXT,
    MTDSales REAL,
    PercentGrowth REAL,
    PerfectStatus TEXT,
    PointsExpiryDate TEXT,
    SchemeCode TEXT
);

CREATE TABLE RptCustomerPurchases (
    CustomerID TEXT,
    ProductHierarchyCode TEXT,
    TrendIndicator INTEGER
);

CREATE TABLE RptCustomerPurchases0 (
    CustomerID TEXT,
    ProductHierarchyCode TEXT,
    SalesQuantity1 REAL,
    SalesQuantity2 REAL,
    SalesQuantity3 REAL,
    SalesQuantity4 REAL,
    SalesQuantity5 REAL,
    SalesQuantity6 REAL,
    SalesQuantity7 REAL,
    SalesQuantity80 REAL
);

CREATE TABLE RptCustomerPurchasesSKU (
    AverageSales REAL,
    CustomerID TEXT,
    ItemNumber TEXT,
    LastSalesQuantity REAL,
    UnservicedQty REAL
);

CREATE TABLE RptCustomerPurchasesSKU0 (
    CustomerID TEXT,
    ItemNumber TEXT,
    SalesQuantity1 REAL,
    SalesQuantity2 REAL,
    SalesQuantity3 REAL,
    SalesQuantity4 REAL,
    SalesQuantity5 REAL,
    SalesQuantity6 REAL,
    SalesQuantity7 REAL,
    SalesQuantity80 REAL
);

CREATE TABLE RtARDetail (
    AmountPaid REAL,
    Comment TEXT,
    InvoiceDate TEXT,
    InvoiceNumber TEXT,
    InvoicePrefix TEXT,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtAssetDetails (
    AdditionalInfo TEXT,
    AssetCode TEXT,
    AssetID TEXT,
    Branding TEXT,
    Capacity TEXT,
    CustomerID TEXT,
    EANNo TEXT,
    MaintenanceExpiryDate TEXT,
    SerialNo TEXT
);

CREATE TABLE RtAssetResponse (
    AssetID TEXT,
    CustomerID TEXT,
    Response1 TEXT,
    Response2 TEXT,
    Response3 TEXT,
    Response4 TEXT,
    Response5 TEXT,
    ResponseDateTime TEXT,
    RouteKey INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtAssetVerification (
    AssetID TEXT,
    AssetPhotoPath TEXT,
    Barcode TEXT,
    CustomerID TEXT,
    HH TEXT,
    IsVerified INTEGER,
    MM TEXT,
    ProcessIdentifier TEXT,
    RouteKey INTEGER,
    RouteRemark TEXT,
    ScanDate TEXT,
    VisitKey TEXT
);

CREATE TABLE RtAuthorizedItemDetail (
    AuthorizedItemListKey INTEGER,
    ItemNumber TEXT
);

CREATE TABLE RtBeatTarget (
    BeatID TEXT,
    DailyAchievement TEXT,
    DayNumber INTEGER,
    DisplayIndicator INTEGER,
    SequenceNumber TEXT,
    TargetAchieved REAL,
    TargetGroup TEXT,
    TargetName TEXT,
    TargetNameA TEXT,
    TargetValue REAL,
    Threshold1 REAL,
    Threshold2 TEXT,
    WeekNumber INTEGER
);

CREATE TABLE RtBusinessTypeParameters (
    BusinessType INTEGER,
    ParameterID INTEGER,
    ParameterValue INTEGER
);

CREATE TABLE RtCCD (
    Amount REAL,
    BankDetails TEXT,
    BranchDetails TEXT,
    CCDID INTEGER,
    CheckDate TEXT,
    CheckNumber TEXT,
    Comment TEXT,
    PaymentIndicator TEXT,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    TypeCode TEXT,
    VisitKey TEXT
);

CREATE TABLE RtCompetitorMapping (
    CompetitorID1 INTEGER,
    CompetitorID2 INTEGER,
    CompetitorID3 INTEGER,
    CompetitorID5 INTEGER,
    CustomerID TEXT,
    DivisionID INTEGER
);

CREATE TABLE RtCoreSql (
    QueryName TEXT,
    QuerySql TEXT
);

CREATE TABLE RtCoreSql0 (
    QueryName TEXT,
    QuerySql TEXT
);

CREATE TABLE RtCreditDetail (
    CustomerBalanceDue REAL,
    CustomerID TEXT,
    DivisionID INTEGER
);

CREATE TABLE RtCstAddChgDetail (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    Address4 TEXT,
    ApplyConditionalDiscount TEXT,
    AreaType TEXT,
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    City TEXT,
    ContactPerson TEXT,
    CstID INTEGER,
    CustomerCode TEXT,
    CustomerID TEXT,
    CustomerName TEXT,
    CustomerStatus INTEGER,
    DateOfBirth TEXT,
    DisableReason TEXT,
    Email TEXT,
    Fax TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    HierarchyCode TEXT,
    IDNumber TEXT,
    Phone TEXT,
    RouteKey INTEGER,
    State TEXT,
    TypeCode TEXT,
    Zip TEXT
);

CREATE TABLE RtCstFeedback (
    FeedbackImage TEXT
);

CREATE TABLE RtCstGeoCode (
    CustomerID TEXT,
    GeoCodeDate TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    LocationID TEXT,
    RouteKey INTEGER
);

CREATE TABLE RtCstOpControl (
    CustomerID TEXT,
    EndGeoCodeX REAL,
    EndGeoCodeY REAL,
    GeoCodeCompliance TEXT,
    InRoutePlan INTEGER,
    LocationID TEXT,
    OdometerReading TEXT,
    RouteKey INTEGER,
    ScannedFlag INTEGER,
    StartGeoCodeX REAL,
    StartGeoCodeY REAL,
    TotalVisitTime INTEGER,
    VisitEndDateTime TEXT,
    VisitKey TEXT
);

CREATE TABLE RtCstOpControl0 (
    CustomerID TEXT,
    RouteKey INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtCstOpControl_Log (
    CustomerID TEXT,
    EndGeoCodeX REAL,
    EndGeoCodeY REAL,
    GeoCodeCompliance TEXT,
    InRoutePlan INTEGER,
    LocationID TEXT,
    OdometerReading TEXT,
    RouteKey INTEGER,
    ScannedFlag INTEGER,
    StartGeoCodeX REAL,
    StartGeoCodeY REAL,
    TotalVisitTime INTEGER,
    VisitEndDateTime TEXT,
    VisitKey TEXT
);

CREATE TABLE RtCstOpControl_Log0 (
    RouteKey INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtCstOrderControl (
    CustomerID TEXT,
    DivisionID INTEGER,
    OrderDate TEXT,
    OrderDeliveryDate TEXT,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    PaymentType TEXT,
    Status TEXT
);

CREATE TABLE RtCstProPlanDetail (
    TransactionKey INTEGER
);

CREATE TABLE RtCstStockCheckImage (
    CustomerID TEXT,
    ImageAfter TEXT,
    ImageBefore TEXT,
    MerchLocationID TEXT,
    RouteKey INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtCstTrnDetail (
    AlternativeQty REAL,
    CustomerID TEXT,
    DisplayItemQuantity TEXT,
    DSDNumber TEXT,
    IsFreeGood INTEGER,
    ItemDeposit REAL,
    ItemExciseTax REAL,
    ItemNumber TEXT,
    ItemNumber0 TEXT,
    ItemPrice REAL,
    ItemQuantity INTEGER,
    ItemTaxAmount1 REAL,
    ItemTotalPromotion REAL,
    LocationID TEXT,
    MRP REAL,
    PriceChgIndicator INTEGER,
    RouteKey INTEGER,
    SuggestQty REAL,
    TransactionKey INTEGER,
    TransactionType TEXT,
    UnitCost REAL,
    VisitKey TEXT
);

CREATE TABLE RtCstTrnDetailUOM (
    AlternativeQty REAL,
    DisplayItemQuantity TEXT,
    IsFreeGood INTEGER,
    ItemDeposit REAL,
    ItemExciseTax REAL,
    ItemNumber TEXT,
    ItemPrice REAL,
    ItemQuantity INTEGER,
    ItemQuantity0 REAL,
    ItemTaxAmount1 REAL,
    ItemTotalPromotion REAL,
    LocationID TEXT,
    MRP REAL,
    PriceChgIndicator INTEGER,
    RouteKey INTEGER,
    SuggestQty REAL,
    TransactionKey INTEGER,
    TransactionType TEXT,
    UnitCost REAL,
    VisitKey TEXT
);

CREATE TABLE RtCstTrnHeader (
    BalanceDueAmount REAL,
    BeatID TEXT,
    CostCenterID TEXT,
    CreditLimitExceeded TEXT,
    CustomerID TEXT,
    DayNumber INTEGER,
    DivisionID INTEGER,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    DSDNumber TEXT,
    ExchangeRate REAL,
    ExternalDocNo INTEGER,
    FiscalDate TEXT,
    FiscalDocNo INTEGER,
    HeaderDiscountTaxOffset REAL,
    LocationID TEXT,
    LoyaltyPoints TEXT,
    NetOffAmount TEXT,
    NoSaleReasonCode TEXT,
    OrderDeliveryDate TEXT,
    OrderDeliveryRoute TEXT,
    PaymentType TEXT,
    PresoldOrderDate TEXT,
    PresoldOrderNumber TEXT,
    PresoldOrderPrefix TEXT,
    PriceChanged TEXT,
    Priority TEXT,
    ProfitCenterID TEXT,
    Purpose TEXT,
    QRCode TEXT,
    RequestStatus INTEGER,
    RouteKey INTEGER,
    RouteNumber TEXT,
    SalesCurrencyCode TEXT,
    TotalCreditSales REAL,
    TotalDamagedReturns TEXT,
    TotalDebitSales REAL,
    TotalLines REAL,
    TotalOtherItems TEXT,
    TotalQuantity TEXT,
    TotalTaxes TEXT,
    TransactionDateTime TEXT,
    TransactionKey INTEGER,
    TransactionKey0 TEXT,
    TransactionType TEXT,
    TransmitIndicator INTEGER,
    VerificationCode TEXT,
    VisItKey TEXT,
    VoidIndicator INTEGER,
    WeekNumber INTEGER
);

CREATE TABLE RtCstTrnHeader0 (
    RequestStatus INTEGER,
    TRANSACTIONDATETIME TEXT,
    TransactionKey INTEGER,
    TransactionType TEXT,
    VoidIndicator INTEGER
);

CREATE TABLE RtCurrencyConverter (
    ExchangeRate REAL
);

CREATE TABLE RtCurrencyMaster (
    CurrencyCode TEXT,
    CurrencyID INTEGER
);

CREATE TABLE RtCurrentRouteBookInf (
    CustomerID TEXT,
    InvCheckFlag TEXT,
    ItemNumber TEXT,
    OrderPoint TEXT,
    RBCategoryID TEXT
);

CREATE TABLE RtCustomer (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    Address4 TEXT,
    BillToCustomer TEXT,
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    City TEXT,
    ContactPerson TEXT,
    CustomerCode TEXT,
    CustomerID TEXT,
    CustomerID0 TEXT,
    CustomerName TEXT,
    CustomerNameA TEXT,
    CustomerPriceLevel INTEGER,
    CustomerPricingKey INTEGER,
    CustomerStatus INTEGER,
    EANNumber TEXT,
    Email TEXT,
    Fax TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    HierarchyCode TEXT,
    HierarchyID1 TEXT,
    HierarchyID2 TEXT,
    MessageKey3 INTEGER,
    OfficeAccount INTEGER,
    Phone TEXT,
    PromotionPlanNumber INTEGER,
    PromotionQuotaCode TEXT,
    SalesMode INTEGER,
    State TEXT,
    TaxID INTEGER,
    Zip TEXT
);

CREATE TABLE RtCustomerCategory (
    CategoryCode TEXT,
    CategoryDescription TEXT,
    CategoryNumber TEXT,
    CategoryType TEXT,
    SurveyKey INTEGER,
    TaskKey TEXT,
    xnCustomerSurveyMapping TEXT,
    xnCustomerTaskMapping TEXT
);

CREATE TABLE RtCustomerInfo (
    AreaType TEXT,
    AssetOwnershipStatus TEXT,
    BusinessType INTEGER,
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode4Filter TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    Citadel TEXT,
    CustomerID TEXT,
    ForceCustomerBarcodeScan INTEGER,
    OutletLeadTime INTEGER,
    PerfectStoreEnrollEligible INTEGER,
    PerfectStoreEnrollStatus INTEGER,
    ProductSectorCode1 INTEGER,
    ProductSectorCode2 INTEGER,
    ProductSectorCode3 INTEGER,
    ScanAllCabinetFlag INTEGER,
    SPWEnrollEligible INTEGER,
    SPWEnrollStatus INTEGER,
    TINNumber TEXT
);

CREATE TABLE RtCustomerInventory (
    Available INTEGER,
    DisplayItemQuantity1 TEXT,
    DisplayItemQuantity2 TEXT,
    DisplayItemQuantity3 TEXT,
    DisplayItemQuantity4 TEXT,
    DisplayTotalQty TEXT,
    ExchangeQty REAL,
    ItemNumber TEXT,
    OldestCode TEXT,
    PriceToConsumer REAL,
    QtyLoc1Case REAL,
    QtyLoc2Case REAL,
    QtyLoc3Case REAL,
    RouteKey INTEGER,
    ShelfStockCase REAL,
    TransmitIndicator INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtCustomerLSMapping (
    AchievedAmount INTEGER,
    CustomerID TEXT,
    EndDate TEXT,
    EnrollStatus INTEGER,
    GroupCode TEXT,
    GroupDescription TEXT,
    PaymentEndDate TEXT,
    PaymentStartDate TEXT,
    RtLoyaltySchemeHeader TEXT,
    SchemeCode TEXT,
    SchemeDescription TEXT,
    SchemeDescriptionA TEXT,
    SchemeID INTEGER,
    SchemeType INTEGER,
    StartDate TEXT,
    TargetAmount INTEGER
);

CREATE TABLE RtCustomerParameters (
    CustomerID TEXT,
    ParameterID INTEGER,
    ParameterValue INTEGER
);

CREATE TABLE RtCustomerPriceMarkup (
    ActiveIndicator INTEGER,
    CustomerID TEXT,
    markupPercentage REAL
);

CREATE TABLE RtCustomerProduct (
    BillToCustomer TEXT,
    CustomerItemCode TEXT,
    ItemNumber TEXT
);

CREATE TABLE RtCustomerProductMOQ (
    CustomerHierarchyCode TEXT,
    CustomerID TEXT,
    FactorUOM TEXT,
    ItemNumber TEXT,
    MinimumQuantity TEXT,
    ProductHierarchyCode TEXT
);

CREATE TABLE RtCustomerPromotion (
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    CustomerHierarchyCode TEXT,
    CustomerID TEXT,
    CustomerKey INTEGER,
    EndDate TEXT,
    PromotionPlanNumber INTEGER,
    SegmentID INTEGER,
    SequenceNumber TEXT,
    StartDate TEXT
);

CREATE TABLE RtCustomerPromotionMapping (
    ActiveIndicator INTEGER,
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    CustomerHierarchyCode TEXT,
    CustomerID TEXT,
    EndDate TEXT,
    ExclusionCustomerCodes TEXT,
    GroupSequenceNo INTEGER,
    PromotionPlanNumber INTEGER,
    PromotionPlanNumber0 TEXT,
    SegmentID INTEGER,
    SequenceNumber TEXT,
    StartDate TEXT
);

CREATE TABLE RtCustomerPromotionQuota (
    CustomerID TEXT,
    CustomerPromotionQuotaID TEXT,
    PromotionAchieved REAL,
    PromotionApplied REAL,
    PromotionPlanNumber INTEGER,
    PromotionQuota REAL,
    PromotionQuotaCode TEXT
);

CREATE TABLE RtCustomerSegment (
    CustomerID TEXT,
    SegmentID INTEGER
);

CREATE TABLE RTCustomerTarget (
    CustomerID TEXT,
    DailyAchievement TEXT,
    DisplayIndicator INTEGER,
    IncludeTargetForPerfectStore INTEGER,
    KPIIndicator TEXT,
    MonthTarget REAL,
    OutletAchieved INTEGER,
    ScreenName TEXT,
    SequenceNumber TEXT,
    TargetAchieved REAL,
    TargetName TEXT,
    TargetNameA TEXT,
    Threshold1 REAL,
    Threshold2 TEXT,
    TillDateTarget REAL
);

CREATE TABLE RtCustomerTarget0 (
    CustomerID TEXT,
    DailyAchievement TEXT,
    KPIIndicator TEXT,
    MonthTarget REAL,
    OutletAchieved0 REAL,
    TargetAchieved REAL,
    Threshold1 REAL
);

CREATE TABLE RtDBTableUpdates (
    Statements TEXT
);

CREATE TABLE RtDivisions (
    DivisionCode TEXT,
    DivisionDescription TEXT,
    DivisionID INTEGER,
    DivisionRemarks TEXT
);

CREATE TABLE RtDocuments (
    DocumentNumber TEXT
);

CREATE TABLE RtExclusionItem (
    ID INTEGER
);

CREATE TABLE RtHierarchyStructure (
    Hierarchy_Name TEXT,
    Level1_Size INTEGER,
    Level2_Size INTEGER
);

CREATE TABLE RtHolidayCalendar (
    CalendarDate TEXT
);

CREATE TABLE RtInventoryTransactionControl (
    LocationType TEXT,
    TransferLocation TEXT
);

CREATE TABLE RtInventoryTransactionDetail (
    ActualQuantity REAL,
    DetailKey INTEGER,
    DisplayQuantity TEXT,
    ItemNumber TEXT,
    RouteKey INTEGER,
    TransactionTypeCode TEXT,
    VanSpoilReason TEXT,
    Weight REAL
);

CREATE TABLE RtKPICalculationLogic (
    CustomerID TEXT,
    DailyAchievement TEXT,
    HasChildKPI INTEGER,
    HistoryIndicator TEXT,
    IncludeInAssortment TEXT,
    IncludeTargetForPerfectStore INTEGER,
    IsActive INTEGER,
    KPIIndicator TEXT,
    MonthTarget REAL,
    NormID INTEGER,
    ParentKPI TEXT,
    RealTimeUpate TEXT,
    ScreenName TEXT,
    SequenceNumber TEXT,
    TargetAchieved REAL,
    TargetGroup TEXT,
    TargetName TEXT,
    TargetNameA TEXT,
    Threshold1 REAL,
    Threshold2 TEXT,
    TillDateTarget REAL
);

CREATE TABLE RTListSelection (
    Code TEXT,
    Description TEXT,
    ListIDCode TEXT,
    ListTypeCode INTEGER
);

CREATE TABLE RtLoadControl (
    AlternativeQty REAL,
    BatchNumber TEXT,
    ItemNumber TEXT,
    LoadQuantity TEXT,
    LoadRouteDay INTEGER,
    LoadRouteWeek INTEGER,
    RouteKey INTEGER,
    Status TEXT
);

CREATE TABLE RtLoadItems (
    ItemNumber TEXT,
    LoadRouteDay INTEGER,
    LoadRouteWeek INTEGER
);

CREATE TABLE RtLocationDetails (
    BaseCurrencyID TEXT,
    LocationCode TEXT,
    LocationID TEXT,
    TenantID TEXT,
    TradeIDNumber TEXT
);

CREATE TABLE RtLocationParameters (
    ParameterID INTEGER,
    ParameterValue INTEGER
);

CREATE TABLE RtMediaMapping (
    CustomerHierarchy TEXT,
    MediaID INTEGER
);

CREATE TABLE RtMediaMaster (
    DownloadPath TEXT,
    EndDate TEXT,
    MediaID INTEGER,
    MediaName TEXT,
    StartDate TEXT,
    VersionNo TEXT
);

CREATE TABLE RTMediaMaster0 (
    ID INTEGER
);

CREATE TABLE RtMessage (
    MessageID INTEGER
);

CREATE TABLE RtMobileAppMaster (
    AppVersion TEXT,
    DownloadPath TEXT,
    VersionCode INTEGER
);

CREATE TABLE RtModuleFlow (
    ModuleName TEXT,
    NormID1 TEXT,
    NormID10 TEXT,
    NormID3 TEXT,
    NormID4 TEXT,
    NormID5 TEXT,
    NormID6 TEXT,
    NormID8 TEXT,
    NormID9 TEXT,
    StepNumber INTEGER
);

CREATE TABLE RtNormDefinition (
    BinaryPosition TEXT,
    Code TEXT,
    ColorCode TEXT,
    ComplianceDisplay INTEGER,
    Description TEXT,
    DescriptionA TEXT,
    FontStyle INTEGER,
    NormID INTEGER
);

CREATE TABLE RtOrderComments (
    CapacityVariance TEXT,
    DeliveryInstructText TEXT,
    GRNImagePath TEXT,
    GRNReasonID INTEGER,
    InvoiceCommentText TEXT,
    RouteKey INTEGER,
    SignaturePath TEXT,
    SignatureUploadStatus INTEGER,
    TransactionKey INTEGER,
    VarianceRemarks TEXT,
    VisitKey TEXT
);

CREATE TABLE RtOrderDeliveryStatus (
    CustomerID TEXT,
    DeliveryStatus INTEGER,
    InvoiceNumber TEXT,
    InvoicePrefix TEXT,
    LocationID TEXT,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    ReasonCode TEXT,
    ReasonType TEXT,
    RouteKey INTEGER
);

CREATE TABLE RtorderHistory (
    CustomerID TEXT,
    DocumentSource TEXT,
    HHTOrderNo INTEGER,
    OrderStatus INTEGER,
    SAPNo TEXT
);

CREATE TABLE RtPendingInvoice (
    BalanceAmount REAL,
    CustomerID TEXT,
    CustomerID0 TEXT,
    DivisionID INTEGER,
    DocumentType INTEGER,
    DueDate TEXT,
    ExchangeRate REAL,
    InvoiceDate TEXT,
    InvoiceNumber TEXT,
    InvoicePrefix TEXT,
    InvoicePrefix0 TEXT,
    IsNew INTEGER,
    LocationID TEXT,
    LoyaltyPoints TEXT,
    PaidAmount REAL,
    RouteNumber TEXT,
    SalesCurrencyCode TEXT,
    SalesmanID TEXT,
    SAPNo TEXT,
    TotalInvoiceAmount REAL
);

CREATE TABLE RtPendingInvoice0 (
    BalanceAmount REAL,
    BalanceAmount0 REAL,
    CustomerID0 TEXT,
    DivisionID0 TEXT,
    getLinearityData TEXT,
    InvoiceDate TEXT,
    InvoiceDate0 TEXT,
    InvoiceNumber0 TEXT,
    InvoicePrefix0 TEXT,
    LoyaltyPoints TEXT,
    PaidAmount0 REAL,
    SAPNo TEXT,
    SELECT0 TEXT,
    TotalInvoiceAmount0 REAL
);

CREATE TABLE RtPerfectStoreStatus (
    CustomerID TEXT,
    DisplayIndicator INTEGER,
    ThresholdCount INTEGER
);

CREATE TABLE RtPricingControl (
    EndDate TEXT,
    PricingCode TEXT,
    PricingKey INTEGER,
    StartDate TEXT
);

CREATE TABLE RtPricingDetail (
    CreditPrice REAL,
    CustomerID TEXT,
    DamagePrice REAL,
    DebitPrice REAL,
    DepositPrice REAL,
    ItemNumber TEXT,
    OrderPoint TEXT,
    PricingKey INTEGER,
    RBCategoryID TEXT
);

CREATE TABLE RtPrintLog (
    CustomerID TEXT,
    DocumentNumber TEXT,
    DocumentType INTEGER,
    NoofCopies INTEGER
);

CREATE TABLE RTPRODUCT (
    AssignmentGroup INTEGER,
    BuildToQtyDay0 REAL,
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    ChangeLimit REAL,
    CodeDateFormat TEXT,
    DefaultCreditPrice TEXT,
    DefaultDamagePrice REAL,
    DefaultDebitPrice REAL,
    DefaultDepositPrice REAL,
    Denominator REAL,
    Denominator0 TEXT,
    EANNumber TEXT,
    Hierarchy_Level INTEGER,
    HierarchyCode TEXT,
    HierarchyID1 TEXT,
    HierarchyID2 TEXT,
    IsActive INTEGER,
    IsBUOM TEXT,
    ItemCode TEXT,
    ItemDescription TEXT,
    ItemDescriptionA TEXT,
    ItemNumber TEXT,
    ItemNumber0 TEXT,
    ItemShelfLife TEXT,
    ItemTypeCode INTEGER,
    ItemTypeCode0 TEXT,
    MobileStatus INTEGER,
    MRP REAL,
    Numerator REAL,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    PriceLevel1 TEXT,
    PriceLevel2 TEXT,
    PriceLevel3 TEXT,
    PriceLevel4 TEXT,
    PriceLevel5 TEXT,
    PromotionAmount REAL,
    PromotionPlanNumber INTEGER,
    PromotionQuotaCode TEXT,
    QualificationGroup INTEGER,
    QualificationUOM TEXT,
    RangeLow REAL,
    RouteKey INTEGER,
    RtCstOrderDetail TEXT,
    SequenceNumber TEXT,
    ShortDescription TEXT,
    StockTake INTEGER,
    TaxID INTEGER,
    TaxID1 INTEGER,
    TransactionKey INTEGER,
    UnitCost REAL,
    UnitsOfMeasure TEXT,
    UseAlternativeUOM TEXT,
    UseFixedConversion TEXT,
    VisitKey TEXT,
    Volume REAL,
    Weight REAL
);

CREATE TABLE RtProductCategory (
    CategoryDescription TEXT,
    CategoryNumber TEXT,
    CategoryType TEXT
);

CREATE TABLE RtProductGroup (
    GroupNumber INTEGER,
    ItemNumber TEXT,
    ProductHierarchyCode TEXT
);

CREATE TABLE RtProductGroupCap (
    ItemNumber TEXT,
    RouteProductCapQuotaID TEXT
);

CREATE TABLE RtPromoDetail (
    ItemNumber TEXT,
    ItemTransactionType TEXT,
    PromoChgIndicator TEXT,
    PromotionAmount REAL,
    PromotionAmount0 REAL,
    PromotionIndicator TEXT,
    PromotionPlanNumber INTEGER,
    PromotionQuantity REAL,
    PromotionQuantityA REAL,
    PromotionTypeCode INTEGER,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtPromoDetailUOM (
    ItemNumber TEXT,
    ItemTransactionType TEXT,
    PromoChgIndicator TEXT,
    PromotionAmount REAL,
    PromotionIndicator TEXT,
    PromotionPlanNumber INTEGER,
    PromotionQuantity REAL,
    PromotionQuantityA REAL,
    PromotionTypeCode INTEGER,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtPromotionAssignment (
    ID INTEGER
);

CREATE TABLE RtPromotionControl (
    AllowLocationQuota INTEGER,
    AllowPromotionQuota INTEGER,
    AmountBasis INTEGER,
    AssignmentGroup INTEGER,
    ConditionType TEXT,
    DisplayType INTEGER,
    HierarchyCode TEXT,
    IsBUOM TEXT,
    ItemNumber TEXT,
    MinimumSKU INTEGER,
    Numerator REAL,
    PerformCriteriaKey INTEGER,
    PromotionCode TEXT,
    PromotionDescription TEXT,
    PromotionDescription0 TEXT,
    PromotionIndicator TEXT,
    PromotionMechanics TEXT,
    PromotionPlanNumber INTEGER,
    PromotionPlanNumber0 TEXT,
    PromotionQuotaCode TEXT,
    PromotionTypeCode INTEGER,
    QualificationGroup INTEGER,
    RangeBasis INTEGER,
    SubConditionType INTEGER,
    UnitsOfMeasure TEXT
);

CREATE TABLE RtProspectDetails (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    Address4 TEXT,
    AreaType TEXT,
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode5 TEXT,
    City TEXT,
    ContactPerson TEXT,
    CustomerName TEXT,
    CustomerStatus INTEGER,
    DateOfBirth TEXT,
    Email TEXT,
    Fax TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    HierarchyCode TEXT,
    IDNumber TEXT,
    IsNew INTEGER,
    Phone TEXT,
    ProspectID TEXT,
    RouteKey INTEGER,
    RouteNumber TEXT,
    State TEXT,
    SurveyKey INTEGER,
    VisitKey TEXT,
    Zip TEXT
);

CREATE TABLE RtReturnExchange (
    ItemNumber TEXT,
    ItemQuantity INTEGER,
    ItemTransactionType TEXT,
    ManufactureCode TEXT,
    ReasonCode TEXT,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtReturnExchangeUOM (
    ItemNumber TEXT,
    ItemQuantity INTEGER,
    ItemTransactionType TEXT,
    ManufactureCode TEXT,
    ReasonCode TEXT,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtRouteBook (
    BuildToQty REAL,
    CustomerHierarchyCode TEXT,
    CustomerID TEXT,
    InvCheckFlag TEXT,
    ItemNumber TEXT,
    MinOrderQty REAL,
    NormBinaryValues TEXT,
    ProductHierarchyCode TEXT,
    SuggestedOrder REAL,
    TargetAchieved REAL
);

CREATE TABLE RtRouteControl (
    DefaultDelDate TEXT,
    DownloadDateTime TEXT,
    FiscalDate TEXT,
    JourneyDate TEXT,
    LocationID TEXT,
    NumberOfDays INTEGER,
    RouteDayNumber INTEGER,
    RouteKey INTEGER,
    RouteKeyStatus INTEGER,
    RouteNumber TEXT,
    RouteType INTEGER,
    RouteWeekNumber INTEGER,
    SalesmanID TEXT,
    VehicleID INTEGER
);

CREATE TABLE RtRouteCredits (
    CreditAmount TEXT,
    CustomerID TEXT,
    InvoiceNumber TEXT,
    InvoicePrefix TEXT,
    IsNew INTEGER,
    ReceivedAmount TEXT,
    RouteNumber TEXT,
    SalesmanID TEXT,
    TotalInvoiceAmount REAL
);

CREATE TABLE RtRouteCredits0 (
    CreditAmount TEXT,
    CustomerID TEXT,
    InvoiceNumber TEXT,
    InvoicePrefix TEXT,
    ReceivedAmount TEXT,
    TotalInvoiceAmount REAL
);

CREATE TABLE RtRouteDetails (
    CreditLimit REAL,
    CurrentConfigVersion TEXT,
    CurrentHHTVersion TEXT,
    Description TEXT,
    DeviceUID0 TEXT,
    ExposureLimit TEXT,
    MaxLoadLimit TEXT,
    RouteCode TEXT,
    RouteName TEXT,
    RouteNameA TEXT,
    RouteNumber TEXT,
    SalesQuotaLimit REAL,
    SalesQuotaUsed REAL,
    UserName TEXT,
    WarehouseID TEXT,
    xdUserList TEXT
);

CREATE TABLE RtRouteInventory (
    BatchNumber TEXT,
    CheckInUser TEXT,
    CheckOutUser TEXT,
    DamagedAddQty REAL,
    DamagedAddWeight REAL,
    DamagedCutQty REAL,
    DamagedCutWeight REAL,
    DamagedUnloadQty REAL,
    DamagedUnLoadWeight REAL,
    EndDamageQty REAL,
    EndDamageWeight REAL,
    EndStockQty REAL,
    EndStockWeight REAL,
    EndVanSpoilsQty REAL,
    EndVanSpoilsWeight REAL,
    InventoryKey TEXT,
    ItemCodeINV TEXT,
    ItemNumber TEXT,
    LIPICount REAL,
    LoadAddQty REAL,
    LoadAddWeight REAL,
    LoadCutQty REAL,
    LoadCutWeight REAL,
    LoadQty REAL,
    LoadReqQty REAL,
    LoadWeight REAL,
    LOPICount REAL,
    PrevStockQty REAL,
    ReturnQty REAL,
    ReturnWeight REAL,
    RouteKey INTEGER,
    SaleQty REAL,
    SaleWeight REAL,
    StockVarianceQty REAL,
    StockVarianceWeight REAL,
    TransferIn TEXT,
    TransferInWeight REAL,
    TransferOut TEXT,
    TransferOutWeight REAL,
    UnLoadQty REAL,
    UnLoadWeight REAL,
    VanSpoilReturnsQty REAL,
    VanSpoilReturnsWeight REAL,
    VanSpoilsQty REAL,
    VanSpoilsWeight REAL
);

CREATE TABLE RtRouteMessages (
    Message TEXT,
    MessageCode TEXT
);

CREATE TABLE RtRouteParameters (
    ParameterID INTEGER,
    ParameterValue INTEGER
);

CREATE TABLE RtRouteProductCapQuota (
    QuotaUsed REAL,
    RouteProductCapQuotaID TEXT
);

CREATE TABLE RtRoutePromotionQuota (
    ActiveIndicator INTEGER,
    AmountBasis INTEGER,
    AssignmentGroup INTEGER,
    ExclusionOption TEXT,
    PerformCriteriaKey INTEGER,
    PromotionAchieved REAL,
    PromotionApplied REAL,
    PromotionCode TEXT,
    PromotionPlanNumber INTEGER,
    PromotionQuota REAL,
    PromotionQuotaCode TEXT,
    PromotionTypeCode INTEGER,
    QualificationGroup INTEGER,
    RangeBasis INTEGER,
    RouteNumber TEXT,
    SequenceNumber TEXT
);

CREATE TABLE RtRouteSequence (
    BeatID TEXT,
    CustomerID TEXT,
    InRoutePlan INTEGER,
    InRoutePlan0 TEXT,
    RouteKey INTEGER,
    SequenceDay TEXT,
    SequenceNumber TEXT,
    SequenceWeek TEXT,
    ServiceStatus INTEGER,
    WorkingDay TEXT
);

CREATE TABLE RtRouteTarget (
    DailyAchievement TEXT,
    KPIIndicator TEXT
);

CREATE TABLE RtSalesmanDetails (
    HasPasswordModified INTEGER,
    Password TEXT,
    PasswordExpiryDate TEXT,
    Phone TEXT,
    SalesmanCode TEXT,
    SalesmanID TEXT,
    SalesmanName TEXT,
    SalesmanNameA TEXT
);

CREATE TABLE RtScratchCard (
    CardStatus INTEGER,
    CustomerID TEXT,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtSegmentMaster (
    SegmentCode TEXT,
    SegmentDescription TEXT,
    SegmentID INTEGER
);

CREATE TABLE RtSessionControl (
    ApplicationState INTEGER,
    InitialDownload INTEGER,
    ProgramName TEXT,
    ProgramVersion TEXT
);

CREATE TABLE RtShipToAddress (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    CategoryCode5 TEXT,
    City TEXT,
    ContactPerson TEXT,
    CustomerName TEXT,
    Email TEXT,
    Fax TEXT,
    Notes TEXT,
    Phone TEXT,
    RequestID INTEGER,
    ShipAddressID INTEGER,
    State TEXT,
    Zip TEXT
);

CREATE TABLE RtSMTPMapping (
    SMTP_EmailFrom TEXT,
    SMTP_EmailPassword TEXT,
    SMTP_EmailPasswordPlain TEXT,
    SMTP_EmailUserName TEXT,
    SMTP_FactorySocket INTEGER,
    SMTP_Port INTEGER,
    SMTP_ServerName TEXT
);

CREATE TABLE RtSOFDetail (
    FulfillQuantity TEXT,
    InternalDocumentNo TEXT,
    ItemNumber TEXT
);

CREATE TABLE RtSOFHeader (
    CustomerID TEXT,
    DocumentNumber TEXT,
    DocumentNumber0 TEXT,
    DocumentPrefix TEXT,
    DocumentPrefix0 TEXT,
    DownloadStatus INTEGER,
    InternalDocumentNo TEXT,
    OrderStatus INTEGER,
    Remarks TEXT,
    RouteNumber TEXT,
    RouteNumber0 TEXT
);

CREATE TABLE RtSOFHeader0 (
    ID INTEGER
);

CREATE TABLE RtStartDay (
    RouteKey INTEGER,
    RouteStartDateTime TEXT,
    RouteStartOdometer TEXT
);

CREATE TABLE RtStatusEnum0 (
    DescriptionA TEXT,
    EnumType INTEGER,
    StatusID INTEGER
);

CREATE TABLE RtStreetDetails (
    StreetCode TEXT,
    StreetDescription TEXT
);

CREATE TABLE RtSurveyAnswerDetail (
    AnswerID TEXT,
    AnswerScore REAL,
    AnswerSequence TEXT,
    AnswerTitle TEXT,
    AnswerType TEXT,
    AnswerWeightage INTEGER,
    QuestionID INTEGER,
    SurveyID INTEGER
);

CREATE TABLE RtSurveyControl (
    RecommendScore REAL,
    SurveyID INTEGER,
    SurveyType INTEGER
);

CREATE TABLE RtSurveyDefinition (
    AllowDecimal INTEGER,
    AnswerMandatory INTEGER,
    AnswersRules TEXT,
    DisplayType INTEGER,
    EnableRemarks INTEGER,
    MaxVal INTEGER,
    MinVal INTEGER,
    PageNo INTEGER,
    ParentQuestionID INTEGER,
    QuestionCode TEXT,
    QuestionID INTEGER,
    QuestionRules TEXT,
    QuestionSequence INTEGER,
    QuestionTitle TEXT,
    QuestionType INTEGER,
    ResponseLength INTEGER,
    SurveyID INTEGER,
    ThresholdWeightage INTEGER
);

CREATE TABLE RTSURVEYPLAN (
    SurveyID INTEGER,
    SurveyKey INTEGER
);

CREATE TABLE RtSurveyResponse (
    AnswerID TEXT,
    AnswerScore REAL,
    CustomerID TEXT,
    ParentQuestionID INTEGER,
    ProspectCode TEXT,
    QuestionID INTEGER,
    Remarks TEXT,
    RouteKey INTEGER,
    SurveyDateTime TEXT,
    SurveyID INTEGER,
    SurveyResponse TEXT,
    VisitKey TEXT
);

CREATE TABLE RtTaskResponse (
    CustomerID TEXT,
    ReasonID INTEGER,
    Remarks TEXT,
    ResponseDateTime TEXT,
    RouteKey INTEGER,
    Status TEXT,
    SubTaskID INTEGER,
    TaskID INTEGER,
    TaskURL TEXT,
    Thumbnail_TaskURL TEXT,
    TimeSpent TEXT,
    VisitKey TEXT
);

CREATE TABLE RtTAXMaster (
    ApplyTaxOn INTEGER,
    FixedAmount REAL,
    IncludePreviousTax INTEGER,
    TaxDescription TEXT,
    TaxID INTEGER,
    TaxPercentage REAL,
    TaxType0 REAL
);

CREATE TABLE RtTenantDetails (
    PrincipleCode TEXT,
    TenantCode TEXT,
    TenantDescription TEXT,
    TenantID TEXT
);

CREATE TABLE RtTrnTaxDetail (
    ItemNumber TEXT,
    RouteKey INTEGER,
    TaxAmount TEXT,
    TaxCode TEXT,
    TransactionKey INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtTrnTaxDetailUOM (
    ItemNumber TEXT,
    RouteKey INTEGER,
    TaxableAmount REAL,
    TaxAmount TEXT,
    TaxCode TEXT,
    TransactionKey INTEGER,
    VisitKey TEXT
);

CREATE TABLE RtUOM (
    BusinessType INTEGER,
    Denominator REAL,
    IsBUOM TEXT,
    MobileVisible TEXT,
    Numerator REAL,
    OutletOwnerType INTEGER,
    UnitsOfMeasure TEXT,
    UnitsOfMeasureA TEXT
);

CREATE TABLE RtUploadTables (
    Priority TEXT,
    UploadTableType INTEGER,
    WebmethodName TEXT
);

CREATE TABLE RtVehicleDetails (
    VehicleCode TEXT,
    VehicleID INTEGER
);

CREATE TABLE RtWarehouseDetails (
    WarehouseCode TEXT,
    WarehouseID TEXT
);

CREATE TABLE RtWarehouseInventory (
    ID INTEGER
);

CREATE TABLE RtXnappUIConfig (
    ComponentCode TEXT,
    DBFieldName TEXT,
    DBFieldTableName TEXT,
    FieldBackgroundColor TEXT,
    FieldCode TEXT,
    FieldColumnNumber INTEGER,
    FieldDisplayType INTEGER,
    FieldErrorMessage TEXT,
    FieldErrorMessageA TEXT,
    FieldHeight INTEGER,
    FieldInputType INTEGER,
    FieldLabel TEXT,
    FieldLabelA TEXT,
    FieldLabelTextColor TEXT,
    FieldLabelTextStyle INTEGER,
    FieldLayoutNumber INTEGER,
    FieldLayoutOrientation INTEGER,
    FieldMargin TEXT,
    FieldRowNumber INTEGER,
    FieldSeparator TEXT,
    FieldTextColor TEXT,
    FieldTextStyle INTEGER,
    FieldType INTEGER,
    FieldValue TEXT,
    fieldValueFormat TEXT,
    FieldValueLength INTEGER,
    FieldValueType TEXT,
    FieldWeight REAL,
    FieldWidth INTEGER,
    FormCode TEXT,
    FormID INTEGER,
    HasTextLabel INTEGER,
    IsMandatory INTEGER,
    LayoutHeight INTEGER,
    LayoutPadding TEXT,
    LayoutWeight REAL,
    LayoutWeightSum REAL,
    LayoutWidth INTEGER
);

CREATE TABLE xdCustomerHierarchy (
    Hierarchy_Code TEXT,
    Hierarchy_Name TEXT,
    Hierarchy_NameA TEXT,
    Parent_Hierarchy TEXT
);

CREATE TABLE xdLocationPromotionQuota (
    CapQuota REAL,
    LocationID TEXT,
    LocationPromotionQuotaID TEXT,
    PromotionAchieved REAL,
    PromotionAchieved0 REAL,
    PromotionApplied REAL,
    PromotionPlanNumber INTEGER,
    PromotionQuota REAL,
    PromotionQuotaCode TEXT,
    SELECT0 TEXT
);

CREATE TABLE xdProductHierarchy (
    Hierarchy_Level INTEGER,
    Hierarchy_Name TEXT,
    Hierarchy_NameA TEXT,
    Parent_Hierarchy TEXT,
    ParenT_Hierarchy0 TEXT
);

CREATE TABLE xdProductImage (
    ItemCode TEXT,
    ItemCode0 TEXT,
    ItemCode0WHERE TEXT
);

CREATE TABLE xdSalesDetail (
    DocumentNumber TEXT,
    IsFreeGood INTEGER,
    ItemCode TEXT,
    ItemDescription TEXT,
    ItemDescriptionA TEXT,
    ItemExciseTax REAL,
    ItemNumber TEXT,
    ItemPrice REAL,
    ItemTotalPromotion REAL,
    SequenceNumber TEXT
);

CREATE TABLE xdSalesHeader (
    CustomerID TEXT,
    DiscountAmount REAL,
    DocumentAmount REAL,
    DocumentDate TEXT,
    DocumentNumber TEXT,
    DocumentSource TEXT,
    InternalDocumentNo TEXT,
    TaxAmount TEXT
);

CREATE TABLE xdSRHeader (
    CustomerID TEXT,
    DocumentAmount REAL,
    DocumentSource TEXT,
    InternalDocumentNo TEXT,
    SalesInvoiceNo INTEGER
);

CREATE TABLE xdSurveyResponse (
    AnswerID TEXT,
    AnswerScore REAL,
    CustomerID TEXT,
    ParentQuestionID INTEGER,
    ProspectCode TEXT,
    QuestionID INTEGER,
    Remarks TEXT,
    RouteKey INTEGER,
    SurveyDateTime TEXT,
    SurveyID INTEGER,
    SurveyResponse TEXT,
    VisitKey TEXT
);

CREATE TABLE XnSubtaskDefinition (
    Description TEXT,
    DescriptionA TEXT,
    ImageURL TEXT,
    Important INTEGER,
    SequenceNo INTEGER,
    SubTaskID INTEGER,
    TaskID INTEGER
);

CREATE TABLE XnSurveyAnswerDetail (
    AnswerID TEXT,
    AnswerScore REAL,
    AnswerSequence TEXT,
    AnswerTitle TEXT,
    AnswerType TEXT,
    AnswerWeightage INTEGER,
    QuestionID INTEGER,
    SurveyID INTEGER
);

CREATE TABLE xnSurveyControl (
    SurveyID INTEGER,
    SurveyType INTEGER
);

CREATE TABLE XnSurveyDefinition (
    AllowDecimal INTEGER,
    AnswerMandatory INTEGER,
    AnswersRules TEXT,
    DisplayType INTEGER,
    EnableRemarks INTEGER,
    MaxVal INTEGER,
    MinVal INTEGER,
    PageNo INTEGER,
    ParentQuestionID INTEGER,
    QuestionCode TEXT,
    QuestionID INTEGER,
    QuestionRules TEXT,
    QuestionSequence INTEGER,
    QuestionTitle TEXT,
    QuestionType INTEGER,
    ResponseLength INTEGER,
    SurveyID INTEGER,
    ThresholdWeightage INTEGER
);

CREATE TABLE xnSURVEYPLAN (
    SurveyID INTEGER,
    SurveyKey INTEGER
);

CREATE TABLE XnTaskDefinition (
    ImageURL TEXT,
    TaskID INTEGER
);

CREATE TABLE xnTaskInstruction (
    Description TEXT,
    DescriptionA TEXT,
    SequenceNo INTEGER,
    TaskID INTEGER
);

CREATE TABLE xnTaskPlanDetail (
    TaskID INTEGER,
    TaskKey TEXT
);

CREATE TABLE xoRetailerInfo (
    CustomerID TEXT
);

CREATE TABLE xoSODetail (
    InternalDocumentNo TEXT,
    IsFreeGood INTEGER,
    ItemNumber TEXT,
    ItemQuantity INTEGER,
    ItemTotalPromotion REAL
);

CREATE TABLE xoSoHeader (
    BalanceDueAmount REAL,
    CustomerID TEXT,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    InternalDocumentNo TEXT,
    TransactionDateTime TEXT,
    TransactionKey INTEGER,
    TransactionType TEXT,
    VoidIndicator INTEGER
);

CREATE TABLE xoSOPromoDetail (
    ConditionType TEXT,
    InternalDocumentNo TEXT
);
