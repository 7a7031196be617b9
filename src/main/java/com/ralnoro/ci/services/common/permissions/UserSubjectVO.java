/*
 * Adds no fields; only its type sets users apart from GroupSubjectVO.
 */
package com.ralnoro.ci.services.common.permissions;

public class UserSubjectVO extends BaseAccessControlSubjectVO
{
}
