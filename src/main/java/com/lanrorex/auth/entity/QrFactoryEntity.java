/*
 * Maps a qr_factory row that pairs a primary and a readable QR code with an optional register form
 * id and a status. The Lombok and Jackson setup matches the other entities, so equality covers all
 * fields and null fields are left out of JSON.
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
@Table(name="qr_factory")
@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class QrFactoryEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    Long id;
    @Column(name = "primary_qr_code")
    String primaryQrCode;
    @Column(name = "readable_qr_code")
    String readableQrCode;
    // Boxed, so it can stay null; it is a plain id with no JPA relationship, so loading this
    // entity fetches no form.
    @Column(name = "register_form_id")
    Long registerFormId;
    @Column(name = "status_id")
    int statusId;
    @Column(name = "created_ts")
    String createdTs;
}
