/*
 * Maps one row of qr_code_transfer to a mutable JPA entity. Lombok generates accessors, a
 * no-argument constructor, toString and equality over every field. Jackson output skips null
 * fields and the proxy properties Hibernate adds.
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

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Entity
@Table(name="qr_code_transfer")
@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class QrCodeTransferEntity {

    // Null until insert, when the database identity column assigns it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    Long id;

    @Column(name = "qr_code")
    String qrCode;

    @Column(name = "from_mobile_no")
    String fromMobileNo;

    @Column(name = "otp")
    String otp;

    @Column(name = "to_mobile_no")
    String toMobileNo;

    // Primitive, so an unset status is saved as 0, never null.
    @Column(name = "status_id")
    int statusId;

    // Free text; no timestamp format is enforced here.
    @Column(name = "created_ts")
    String createdTs;

}
