/*
 * Gives Spring Data JPA create, read, update and delete operations for UserRegisterEntity rows
 * keyed by Long ids.
 */
package com.lanrorex.auth.repository;

import com.lanrorex.auth.entity.UserRegisterEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LoginRepository extends JpaRepository<UserRegisterEntity,Long> 
{

}
