/*
 * Holds one customer record as public fields with plain accessors, and carries it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor walk the fields in one
 * fixed sequence. That sequence places selectedIndex and selectedSubIndex after extra14 and
 * appends a block of named customer strings after code4, so the two methods must change together.
 * A set of alias accessors at the end lets loader code use customer terms while the value lands in
 * a generically named field. As a result, one field can be reached through several getters and
 * setters, and the last write wins.
 */
package com.evdenor.xnapppresales.structures;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdenor.xnapppresales.forms.CustomerSelectionBase;

import java.util.ArrayList;

public class CustomerDetails implements Parcelable {

    public int type;
    /**
     * Shared with the service-status alias pair, so setStatus and setServiceStatus overwrite each
     * other.
     */
    public int status;
    /**
     * Doubles as the customer id. setPriority, setCustomerId and setCstId all write it, and
     * getPriority and getCustomerId read the same int.
     */
    public int priority;
    /**
     * Carries the customer code. setTitle and setCustomerCode write it, and getTitle,
     * getCustomerCode and getCustomerNo all return it.
     */
    public String title;
    public String firstName;
    public String middleName;
    /**
     * Three setters store here: setLastName, setPrimaryCategoryCode and setCategoryCode1.
     * Whichever runs last decides what getLastName and getPrimaryCategoryCode return.
     */
    public String lastName;
    /**
     * Also the secondary category code; setEmail, setSecondaryCategoryCode and setCategoryCode2
     * share it.
     */
    public String email;
    public String phone;
    public String mobile;
    public String fax;
    public String address1;
    public String address2;
    public String address3;
    /**
     * One value serves as city, zip code and locality. setCity and setZip write it, and getCity,
     * getZipCode and getLocality read it.
     */
    public String city;
    public String region;
    public String postcode;
    public String country;
    public String companyName;
    public int gender;
    /**
     * setCategoryCode writes a category code into this same field, replacing any birth date held
     * here.
     */
    public String birthDate;
    public String nationality;
    public String occupation;
    /**
     * The coordinates are doubles set through setLatitude and setLongitude. The geo-code setters
     * store their text in bankName and referralCode and leave these two unchanged.
     */
    public double latitude;
    public double longitude;
    public double creditLimit;
    public String idNumber;
    public double balance;
    public String contactName;
    public String contactPhone;
    public String contactEmail;
    public String website;
    public String notes;
    public String code;
    public String referralCode;
    public String bankName;
    public String bankAccount;
    public String taxNumber;
    public String vatNumber;
    public String sourceCode;
    public String groupName;
    public String segment;
    public String channel;
    public String department;
    public String position;
    public String territory;
    public String route;
    public String zone;
    /**
     * Numeric discount, independent of the conditional-discount value that
     * setApplyConditionalDiscount stores as a string in zone.
     */
    public double discount;
    public int rating;
    public String tag1;
    public String tag2;
    public String tag3;
    public String tag4;
    public String tag5;
    public String tag6;
    public String tag7;
    public String tag8;
    public String tag9;
    public String tag10;
    public String tag11;
    public int visits;
    public int orders;
    public int returns;
    public int daysOverdue;
    public int ageGroup;
    public int loyaltyTier;
    public int points;
    public int stars;
    public String extra1;
    public String extra2;
    public int extra3;
    public String extra4;
    public double extra5;
    public String extra6;
    public double extra7;
    public String extra8;
    public double extra9;
    public double extra10;
    public String extra11;
    public int extra12;
    public String extra13;
    public String extra14;
    public int count1;
    public int count2;
    public int count3;
    public int count4;
    public int count5;
    public int count6;
    public int count7;
    public int count8;
    public int count9;
    public int count10;
    public int count11;
    public int count12;
    public int count13;
    public String note1;
    public int code1;
    public String note2;
    public int code2;
    public String note3;
    public int code3;
    public String note4;
    public int code4;

    /**
     * A CustomerDetails rebuilt from a parcel has this left null, because the Parcel constructor
     * never assigns it.
     */
    public ArrayList<CustomerSelectionBase.TargetInfo> selections;
    /**
     * Both indexes start at -1 only in objects made with the no-argument constructor. The Parcel
     * constructor replaces them with the parcelled values, because field initialisers run before
     * the constructor body.
     */
    public int selectedIndex = -1;
    public int selectedSubIndex = -1;

    public int getPoints() {
        return points;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setCount11(int count11) {
        this.count11 = count11;
    }

    public int getStars() {
        return stars;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setNote4(String note4) {
        this.note4 = note4;
    }

    public String getZone() {
        return zone;
    }

    public void setCode1(int code1) {
        this.code1 = code1;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Sets the String code; the numbered code1 to code4 are separate ints paired with note1 to
     * note4.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setCode2(int code2) {
        this.code2 = code2;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getContactName() {
        return contactName;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setExtra5(double extra5) {
        this.extra5 = extra5;
    }

    public int getRating() {
        return rating;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getTitle() {
        return title;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setExtra7(double extra7) {
        this.extra7 = extra7;
    }

    public int getPriority() {
        return priority;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }

    public ArrayList<CustomerSelectionBase.TargetInfo> getSelections() {
        return selections;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setExtra8(String extra8) {
        this.extra8 = extra8;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getGender() {
        return gender;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public void setExtra10(double extra10) {
        this.extra10 = extra10;
    }

    public String getChannel() {
        return channel;
    }

    public void setTag3(String tag3) {
        this.tag3 = tag3;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setTag4(String tag4) {
        this.tag4 = tag4;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getNote3() {
        return note3;
    }

    public void setTag5(String tag5) {
        this.tag5 = tag5;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getCountry() {
        return country;
    }

    public void setTag6(String tag6) {
        this.tag6 = tag6;
    }

    public void setCreditLimit(double creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setTag7(String tag7) {
        this.tag7 = tag7;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getNotes() {
        return notes;
    }

    public void setTag11(String tag11) {
        this.tag11 = tag11;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getNote4() {
        return note4;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setExtra11(String extra11) {
        this.extra11 = extra11;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setDaysOverdue(int daysOverdue) {
        this.daysOverdue = daysOverdue;
    }

    /**
     * No range check: any int, including values below -1, is stored and carried through the parcel
     * unchanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getCode2() {
        return code2;
    }

    public void setAgeGroup(int ageGroup) {
        this.ageGroup = ageGroup;
    }

    public void setSelectedSubIndex(int selectedSubIndex) {
        this.selectedSubIndex = selectedSubIndex;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setLoyaltyTier(int loyaltyTier) {
        this.loyaltyTier = loyaltyTier;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBankName() {
        return bankName;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setExtra12(int extra12) {
        this.extra12 = extra12;
    }

    public double getCreditLimit() {
        return creditLimit;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setExtra13(String extra13) {
        this.extra13 = extra13;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSegment() {
        return segment;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setCode3(int code3) {
        this.code3 = code3;
    }

    public String getFax() {
        return fax;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    public String getAddress1() {
        return address1;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getRegion() {
        return region;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setReturns(int returns) {
        this.returns = returns;
    }

    public String getTag8() {
        return tag8;
    }

    public int getCode3() {
        return code3;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setCode4(int code4) {
        this.code4 = code4;
    }

    public String getTag9() {
        return tag9;
    }

    public int getVisits() {
        return visits;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount1(int count1) {
        this.count1 = count1;
    }

    public double getExtra9() {
        return extra9;
    }

    public int getOrders() {
        return orders;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCount2(int count2) {
        this.count2 = count2;
    }

    public String getWebsite() {
        return website;
    }

    public int getReturns() {
        return returns;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getSelections.
     */
    public void setSelections(ArrayList<CustomerSelectionBase.TargetInfo> selections) {
        this.selections = selections;
    }

    public void setCount12(int count12) {
        this.count12 = count12;
    }

    /**
     * Reads in the same order and with the same types that writeToParcel writes, one int, String
     * or double per position. A read out of step shifts every later field onto the wrong data, so
     * a new field must be added at the matching position in both methods.
     */
    public CustomerDetails(Parcel in) {
        type = in.readInt();
        status = in.readInt();
        priority = in.readInt();
        title = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        email = in.readString();
        phone = in.readString();
        mobile = in.readString();
        fax = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        address3 = in.readString();
        city = in.readString();
        region = in.readString();
        postcode = in.readString();
        country = in.readString();
        companyName = in.readString();
        gender = in.readInt();
        birthDate = in.readString();
        nationality = in.readString();
        occupation = in.readString();
        // Three doubles in a row, then idNumber as a String, then balance as a double, mirroring
        // the write side slot for slot.
        latitude = in.readDouble();
        longitude = in.readDouble();
        creditLimit = in.readDouble();
        idNumber = in.readString();
        balance = in.readDouble();
        contactName = in.readString();
        contactPhone = in.readString();
        contactEmail = in.readString();
        website = in.readString();
        notes = in.readString();
        code = in.readString();
        referralCode = in.readString();
        bankName = in.readString();
        bankAccount = in.readString();
        taxNumber = in.readString();
        vatNumber = in.readString();
        sourceCode = in.readString();
        groupName = in.readString();
        segment = in.readString();
        channel = in.readString();
        department = in.readString();
        position = in.readString();
        territory = in.readString();
        route = in.readString();
        zone = in.readString();
        discount = in.readDouble();
        rating = in.readInt();
        tag1 = in.readString();
        tag2 = in.readString();
        tag3 = in.readString();
        tag4 = in.readString();
        tag5 = in.readString();
        tag6 = in.readString();
        tag7 = in.readString();
        tag8 = in.readString();
        tag9 = in.readString();
        tag10 = in.readString();
        tag11 = in.readString();
        visits = in.readInt();
        orders = in.readInt();
        returns = in.readInt();
        daysOverdue = in.readInt();
        ageGroup = in.readInt();
        loyaltyTier = in.readInt();
        points = in.readInt();
        stars = in.readInt();
        extra1 = in.readString();
        extra2 = in.readString();
        extra3 = in.readInt();
        extra4 = in.readString();
        extra5 = in.readDouble();
        extra6 = in.readString();
        extra7 = in.readDouble();
        extra8 = in.readString();
        extra9 = in.readDouble();
        extra10 = in.readDouble();
        extra11 = in.readString();
        extra12 = in.readInt();
        extra13 = in.readString();
        extra14 = in.readString();
        // The two selection indexes come between extra14 and count1 in the stream, not where the
        // fields are declared.
        selectedIndex = in.readInt();
        selectedSubIndex = in.readInt();
        count1 = in.readInt();
        count2 = in.readInt();
        count3 = in.readInt();
        count4 = in.readInt();
        count5 = in.readInt();
        count6 = in.readInt();
        count7 = in.readInt();
        count8 = in.readInt();
        count9 = in.readInt();
        count10 = in.readInt();
        count11 = in.readInt();
        count12 = in.readInt();
        count13 = in.readInt();
        note1 = in.readString();
        code1 = in.readInt();
        note2 = in.readString();
        code2 = in.readInt();
        note3 = in.readString();
        code3 = in.readInt();
        note4 = in.readString();
        code4 = in.readInt();
        // The named strings declared at the end of the class are read last, after code4, matching
        // the tail of writeToParcel.
        customerName = in.readString();
        customerNameA = in.readString();
        displayName = in.readString();
        categoryName = in.readString();
        dateOfBirth = in.readString();
        paymentTerms = in.readString();
        executionStatus = in.readString();
        streetDescription = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding instances from a Parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<CustomerDetails> CREATOR = new Creator<CustomerDetails>() {
        @Override
        public CustomerDetails createFromParcel(Parcel in) {
            return new CustomerDetails(in);
        }

        @Override
        public CustomerDetails[] newArray(int size) {
            // Returns an array of the requested size with every element null.
            return new CustomerDetails[size];
        }
    };

    /**
     * Leaves every field at its Java default (0, 0.0 or null) except selectedIndex and
     * selectedSubIndex, which start at -1.
     */
    public CustomerDetails() {
    }

    public double getDiscount() {
        return discount;
    }

    public int getType() {
        return type;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setCount13(int count13) {
        this.count13 = count13;
    }

    public int getCode1() {
        return code1;
    }

    public int getStatus() {
        return status;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setExtra14(String extra14) {
        this.extra14 = extra14;
    }

    public String getCode() {
        return code;
    }

    public String getAddress3() {
        return address3;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLastName() {
        return lastName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEmail() {
        return email;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getTag1() {
        return tag1;
    }

    public String getCity() {
        return city;
    }

    public void setNote3(String note3) {
        this.note3 = note3;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public String getTag2() {
        return tag2;
    }

    public int getExtra3() {
        return extra3;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getTag3() {
        return tag3;
    }

    public int getCode4() {
        return code4;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTag4() {
        return tag4;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTag5() {
        return tag5;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setExtra3(int extra3) {
        this.extra3 = extra3;
    }

    public String getTag6() {
        return tag6;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setCount3(int count3) {
        this.count3 = count3;
    }

    public String getTag7() {
        return tag7;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public void setCount4(int count4) {
        this.count4 = count4;
    }

    public String getTag11() {
        return tag11;
    }

    public void setTag8(String tag8) {
        this.tag8 = tag8;
    }

    public void setCount5(int count5) {
        this.count5 = count5;
    }

    public String getAddress2() {
        return address2;
    }

    public void setTag9(String tag9) {
        this.tag9 = tag9;
    }

    public void setCount6(int count6) {
        this.count6 = count6;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setTag10(String tag10) {
        this.tag10 = tag10;
    }

    public void setCount7(int count7) {
        this.count7 = count7;
    }

    public int getDaysOverdue() {
        return daysOverdue;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public void setCount8(int count8) {
        this.count8 = count8;
    }

    public int getAgeGroup() {
        return ageGroup;
    }

    public void setExtra9(double extra9) {
        this.extra9 = extra9;
    }

    public void setCount9(int count9) {
        this.count9 = count9;
    }

    public int getLoyaltyTier() {
        return loyaltyTier;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setCount10(int count10) {
        this.count10 = count10;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; the stream carries only ints,
        // doubles and strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Starts the fixed sequence that the Parcel constructor replays. writeString accepts null,
        // so unset string fields come back as null on the other side.
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(priority);
        dest.writeString(title);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(mobile);
        dest.writeString(fax);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);
        dest.writeString(city);
        dest.writeString(region);
        dest.writeString(postcode);
        dest.writeString(country);
        dest.writeString(companyName);
        dest.writeInt(gender);
        dest.writeString(birthDate);
        dest.writeString(nationality);
        dest.writeString(occupation);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(creditLimit);
        dest.writeString(idNumber);
        dest.writeDouble(balance);
        dest.writeString(contactName);
        dest.writeString(contactPhone);
        dest.writeString(contactEmail);
        dest.writeString(website);
        dest.writeString(notes);
        dest.writeString(code);
        dest.writeString(referralCode);
        dest.writeString(bankName);
        dest.writeString(bankAccount);
        dest.writeString(taxNumber);
        dest.writeString(vatNumber);
        dest.writeString(sourceCode);
        dest.writeString(groupName);
        dest.writeString(segment);
        dest.writeString(channel);
        dest.writeString(department);
        dest.writeString(position);
        dest.writeString(territory);
        dest.writeString(route);
        dest.writeString(zone);
        dest.writeDouble(discount);
        dest.writeInt(rating);
        dest.writeString(tag1);
        dest.writeString(tag2);
        dest.writeString(tag3);
        dest.writeString(tag4);
        dest.writeString(tag5);
        dest.writeString(tag6);
        dest.writeString(tag7);
        dest.writeString(tag8);
        dest.writeString(tag9);
        dest.writeString(tag10);
        dest.writeString(tag11);
        dest.writeInt(visits);
        dest.writeInt(orders);
        dest.writeInt(returns);
        dest.writeInt(daysOverdue);
        dest.writeInt(ageGroup);
        dest.writeInt(loyaltyTier);
        dest.writeInt(points);
        dest.writeInt(stars);
        dest.writeString(extra1);
        dest.writeString(extra2);
        dest.writeInt(extra3);
        dest.writeString(extra4);
        dest.writeDouble(extra5);
        dest.writeString(extra6);
        dest.writeDouble(extra7);
        dest.writeString(extra8);
        dest.writeDouble(extra9);
        dest.writeDouble(extra10);
        dest.writeString(extra11);
        dest.writeInt(extra12);
        dest.writeString(extra13);
        dest.writeString(extra14);
        // Written here, between extra14 and count1, to match the read position in the Parcel
        // constructor.
        dest.writeInt(selectedIndex);
        dest.writeInt(selectedSubIndex);
        dest.writeInt(count1);
        dest.writeInt(count2);
        dest.writeInt(count3);
        dest.writeInt(count4);
        dest.writeInt(count5);
        dest.writeInt(count6);
        dest.writeInt(count7);
        dest.writeInt(count8);
        dest.writeInt(count9);
        dest.writeInt(count10);
        dest.writeInt(count11);
        dest.writeInt(count12);
        dest.writeInt(count13);
        dest.writeString(note1);
        dest.writeInt(code1);
        dest.writeString(note2);
        dest.writeInt(code2);
        dest.writeString(note3);
        dest.writeInt(code3);
        dest.writeString(note4);
        // Selections is never written, so it does not survive the parcel.
        dest.writeInt(code4);
        // Tail block for the named customer strings. It is written after code4 and read back in
        // the same order at the end of the Parcel constructor.
        dest.writeString(customerName);
        dest.writeString(customerNameA);
        dest.writeString(displayName);
        dest.writeString(categoryName);
        dest.writeString(dateOfBirth);
        dest.writeString(paymentTerms);
        dest.writeString(executionStatus);
        dest.writeString(streetDescription);
    }

    /**
     * Customer names for the fields above: the customer loaders fill the same fields under their
     * own names (CustomerID into priority, CustomerCode into title, HierarchyCode into bankAccount
     * and so on), so both sets of names reach one value.
     */
    public int getCustomerId() { return priority; }
    /**
     * Example: setCustomerId(42) followed by getPriority() returns 42, since both use priority.
     */
    public void setCustomerId(int value) { this.priority = value; }
    /**
     * A second setter for the customer id; it writes priority exactly as setCustomerId does.
     */
    public void setCstId(int value) { this.priority = value; }
    public String getCustomerCode() { return title; }
    /**
     * Example: setCustomerCode("C1") makes getTitle, getCustomerCode and getCustomerNo all return
     * "C1".
     */
    public void setCustomerCode(String value) { this.title = value; }
    public String getCustomerNo() { return title; }
    public String getHierarchyCode() { return bankAccount; }
    /**
     * The hierarchy code lives in bankAccount, so setBankAccount overwrites it and getBankAccount
     * returns it.
     */
    public void setHierarchyCode(String value) { this.bankAccount = value; }
    public String getPrimaryCategoryCode() { return lastName; }
    public void setPrimaryCategoryCode(String value) { this.lastName = value; }
    public void setCategoryCode1(String value) { this.lastName = value; }
    public String getSecondaryCategoryCode() { return email; }
    public void setSecondaryCategoryCode(String value) { this.email = value; }
    public void setCategoryCode2(String value) { this.email = value; }
    /**
     * Category codes 3 and 5 go into tag1 and tag3. setTag1 and setTag3 overwrite them, and
     * getTag1 and getTag3 read them back.
     */
    public void setCategoryCode3(String value) { this.tag1 = value; }
    public void setCategoryCode5(String value) { this.tag3 = value; }
    /**
     * The unnumbered category code lands in birthDate, not beside the numbered category codes.
     */
    public void setCategoryCode(String value) { this.birthDate = value; }
    public String getState() { return address3; }
    /**
     * State lives in address3, shared with setAddress3 and getAddress3.
     */
    public void setState(String value) { this.address3 = value; }
    public String getZipCode() { return city; }
    public void setZip(String value) { this.city = value; }
    /**
     * Reads city, so it returns the same value as getZipCode and getCity.
     */
    public String getLocality() { return city; }
    /**
     * The contact person is stored in companyName, so getCompanyName returns it; the contactName
     * field is not touched.
     */
    public void setContactPerson(String value) { this.companyName = value; }
    public int getServiceStatus() { return status; }
    public void setServiceStatus(int value) { this.status = value; }
    /**
     * Stored as text in bankName, so getBankName returns the X geo code; latitude and longitude
     * are not updated.
     */
    public void setGeoCodeX(String value) { this.bankName = value; }
    /**
     * The Y geo code goes into referralCode and is read back by getReferralCode.
     */
    public void setGeoCodeY(String value) { this.referralCode = value; }
    /**
     * The till count arrives as a String and is kept as text in occupation.
     */
    public void setNoOfTills(String value) { this.occupation = value; }
    public String getFaxNumber() { return fax; }
    /**
     * The barcode is read from note3, the field that setNote3 writes.
     */
    public String getBarcode() { return note3; }
    /**
     * Returns taxNumber, whatever setTaxNumber or the parcel last put there.
     */
    public String getLastInvoiceDate() { return taxNumber; }
    /**
     * Kept as a String in zone, and getZone returns it.
     */
    public void setApplyConditionalDiscount(String value) { this.zone = value; }
    /**
     * Overwrites creditLimit, so getCreditLimit afterwards returns the available credit instead of
     * a separate limit.
     */
    public void setAvailableCredit(double value) { this.creditLimit = value; }
    /**
     * Stored in balance, which setBalance also writes.
     */
    public void setOutstandingAmount(double value) { this.balance = value; }

    /**
     * Named fields with no generic counterpart. Each has its own slot in the parcel stream, after
     * code4.
     */
    public String customerName;
    public String customerNameA;
    public String displayName;
    public String categoryName;
    public String dateOfBirth;
    public String paymentTerms;
    public String executionStatus;
    public String streetDescription;
    /**
     * customerName and categoryName have getters here; the other named strings are read through
     * their public fields.
     */
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String value) { this.customerName = value; }
    public void setCustomerNameA(String value) { this.customerNameA = value; }
    public void setDisplayName(String value) { this.displayName = value; }
    public String getCategoryName() { return categoryName; }
    /**
     * Writes dateOfBirth, a field distinct from birthDate, so a category code stored through
     * setCategoryCode does not overwrite it.
     */
    public void setDateOfBirth(String value) { this.dateOfBirth = value; }
    public void setPaymentTerms(String value) { this.paymentTerms = value; }
    public void setExecutionStatus(String value) { this.executionStatus = value; }
    public void setStreetDescription(String value) { this.streetDescription = value; }
}
