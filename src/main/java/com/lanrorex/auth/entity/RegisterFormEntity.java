/*
 * JPA entity for one row of register_form: a registered user's profile, keyed by a generated id
 * and tied to its user through userRegisterId. Lombok generates private-field accessors,
 * equals/hashCode, toString and a no-argument constructor. Jackson leaves null fields out of JSON
 * and ignores the properties Hibernate adds to lazy proxies. Every field, dates and timestamps
 * included, is a plain String, Long or int column, so no format is checked here.
 */
package com.lanrorex.auth.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Entity
@Table(name="register_form")
@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class RegisterFormEntity {

    // Filled by the database identity column on insert, so it stays null until the entity is
    // saved.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    Long id;

    // Id of the owning user row; the tests find a profile by passing the user's id to
    // getRegisterDetails.
    @Column(name = "user_register_id")
    Long userRegisterId;

    @Column(name = "mobile_no")
    String mobileNo;

    @Column(name = "person_name")
    String personName;

    @Column(name = "position")
    String position;

    @Column(name = "dob")
    String dob;

    @Column(name = "email_id")
    String emailId;

    @Column(name = "blood_group")
    String bloodGroup;

    @Column(name = "phone_no")
    String phoneNo;

    @Column(name = "door_no")
    String doorNo;

    @Column(name = "street_name")
    String streetName;

    @Column(name = "area")
    String area;

    @Column(name = "city")
    String city;

    @Column(name = "state")
    String state;

    @Column(name = "country")
    String country;

    @Column(name = "web_url")
    String webUrl;

    @Column(name = "facebook")
    String facebook;

    @Column(name = "instagram")
    String instagram;

    @Column(name = "youtube")
    String youtube;

    @Column(name = "twitter")
    String twitter;

    @Column(name = "linked_in")
    String linkedIn;

    @Column(name = "whatsapp")
    String whatsapp;

    @Column(name = "about_myself")
    String aboutMyself;

    // A whole base64 photo: up to 16 MB (MEDIUMTEXT on MariaDB).
    @Lob
    @Column(name = "person_photo_image", length = 16777215)
    String personPhotoImage;

    @Column(name = "person_photo_image_format")
    String personPhotoImageFormat;

    // A Long, so it is null until something sets it, unlike statusId below.
    @Column(name = "no_of_views")
    Long noOfViews;

    @Column(name = "transaction_id")
    Long transactionId;

    // A primitive int, so it is 0 on a new instance and is never null.
    @Column(name = "status_id")
    int statusId;

    @Column(name = "created_ts")
    String createdTs;
}
