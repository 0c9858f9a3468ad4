package ru.ralnerix.pich.misc.fileprovider;

/**
 * Provides data for picture
 */
public interface FileProvider {

    /**
     *
     * @param id identifier of picture
     * @return true, if image which have this id, exist.
     */
    boolean hasFile(int id);


    /**
     *
     * @param id identifier of image
     * @return If file existing: bytes of this file, else null
     */
    byte[] getFile(int id);


    /**
     * Deletes file
     * @param id identifier of image
     */
    void deleteFile(int id);


    /**
     * Save new file
     * @param bytes bytes of file
     * @return new identifier
     */
    int putFile(byte[] bytes);


    /**
     * Deletes all data
     */
    void dump();

}
