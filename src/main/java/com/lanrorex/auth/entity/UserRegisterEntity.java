/*
 * Maps one user_register row holding a mobile number, its registration OTP, mpin, status, role and
 * OTP attempt count, with Lombok accessors and null-skipping Jackson output like the other
 * entities.
 */
package com.lanrorex.auth.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import org.hibernate.annotations.ColumnDefault;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Entity
@Table(name="user_register")
@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class UserRegisterEntity {

    // Assigned by the database on insert and included in equals and hashCode, so a new instance's
    // hash changes once it is saved.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    Long id;

    @Column(name = "mobile_no")
    String mobileNo;

    @Column(name = "register_otp")
    String registerOtp;

    @Column(name = "mpin")
    String mpin;

    @Column(name = "status_id")
    int statusId;

    @Column(name = "created_ts")
    String createdTs;

    // Boxed unlike statusId, so a missing role stays null and is left out of JSON.
    @Column(name = "role_id")
    Integer roleId;

    // Wrong OTPs given since the last one was sent; existing rows start at 0.
    @Column(name = "otp_attempts")
    @ColumnDefault("0")
    int otpAttempts;
}
