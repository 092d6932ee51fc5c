/*
 * Fetches the registration form linked to a user registration id with native SQL, on top of the
 * standard JPA operations.
 */
package com.lanrorex.auth.repository;

import com.lanrorex.auth.entity.RegisterFormEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface RegisterFormRepository extends JpaRepository<RegisterFormEntity, Long> {
	
	
	/**
	 * Expects at most one form per user_register_id, since the single-entity return fails on
	 * several matches.
	 */
	@Query(value = "SELECT a.* FROM register_form a WHERE a.user_register_id = :userRegisterId", nativeQuery = true)
    RegisterFormEntity getRegisterDetails(@Param("userRegisterId") Long userRegisterId);

}
