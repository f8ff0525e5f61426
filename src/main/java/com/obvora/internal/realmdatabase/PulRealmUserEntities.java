package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Entity class for storing the local user (a single row, guid "1")
 */

public class PulRealmUserEntities extends RealmObject {

    /**
     * Guid of the user row
     */
    @PrimaryKey
    @Required
    private String guid;

    /**
     * Alias of the user
     */
    private String alias;

    /**
     * First name of the user
     */
    private String firstName;

    /**
     * Last name of the user
     */
    private String lastName;

    /**
     * Email of the user
     */
    private String email;

    /**
     * Gender of the user
     */
    private String gender;

    /**
     * Age of the user
     */
    private String age;

    /**
     * Avatar url of the user
     */
    private String avatar;

    /**
     * @return guid of the user row
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid guid of the user row
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * @return alias of the user
     */
    public String getAlias() {
        return alias;
    }

    /**
     * @param alias alias of the user
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * @return first name of the user
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName first name of the user
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return last name of the user
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName last name of the user
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return email of the user
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email email of the user
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return gender of the user
     */
    public String getGender() {
        return gender;
    }

    /**
     * @param gender gender of the user
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * @return age of the user
     */
    public String getAge() {
        return age;
    }

    /**
     * @param age age of the user
     */
    public void setAge(String age) {
        this.age = age;
    }

    /**
     * @return avatar url of the user
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * @param avatar avatar url of the user
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
