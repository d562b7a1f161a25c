/*
 * Reads a file while leaving out its trailing keyLength bytes, lowers each remaining byte by one
 * and returns the result as text. A second method appends a string's bytes to the end of a file.
 * decrypt streams the file in 1 MiB chunks, works out how many chunks cover the bytes before the
 * key, and cuts the last chunk short.
 */
package galnovex.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import galnovex.exception.BusinessRuntimeException;

public class FileEncode {


    /**
     * 解密文件：每个字节减1（0还原为-1），末尾keyLength个字节不参与解密。
     */
    public static String decrypt(String fileUrl, int keyLength) throws Exception {
        File file = new File(fileUrl);
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        if (!file.exists()) {
            // A missing file yields null rather than an exception.
            return null;
        }
        InputStream input = new FileInputStream(fileUrl);
        int bufferSize = 1048576;
        int residue;
        final int MAX_SIZE;
        byte[] buffer = new byte[bufferSize];
        byte[] getBytes = new byte[bufferSize];
        int minus = -1;
        long length = file.length() -keyLength;
        // Example: a 1,500,010-byte file with keyLength 10 gives length 1,500,000, so MAX_SIZE is
        // 1 and residue is 451,424; the loop then runs twice and the second pass keeps 451,424
        // bytes.
        residue = (int)(length % bufferSize);
        MAX_SIZE = (int) (length / bufferSize);
        int value,init = 1;
        while (init <= (residue == 0 ? MAX_SIZE : MAX_SIZE +1) && (value = input.read(buffer)) > 0 ){
            // 最后一块只取到密钥之前
            if (residue != 0 && init == (MAX_SIZE + 1)) {
                value = residue;
            }
            for (int i = 0; i < value; i++) {
                // A zero byte becomes -1, and any other byte b becomes b-1, so 0x41 becomes 0x40.
                getBytes[i] = buffer[i] == 0 ? (byte) minus : (byte) (buffer[i] - 1);
            }
            // The bytes are gathered and turned into text once, in the platform default charset,
            // so a character split between chunks stays whole.
            result.write(getBytes, 0, value);
            init++;
        }

        input.close();

        return result.toString();
    }

    /**
     * 追加文件：使用RandomAccessFile方式实现。
     */
    public static void appendMethodA(String fileName, String content) {
        try {
            // 打开一个随机访问文件流，按读写方式
            RandomAccessFile randomFile = new RandomAccessFile(fileName, "rw");
            // 将写文件指针移到文件尾。
            randomFile.seek(randomFile.length());
            // The string is encoded in the platform default charset, and any IOException is
            // rethrown as the unchecked BusinessRuntimeException.
            randomFile.write(content.getBytes());
            randomFile.close();
        } catch (IOException e) {
            throw new BusinessRuntimeException("追加文件失败", e);
        }
    }

}
