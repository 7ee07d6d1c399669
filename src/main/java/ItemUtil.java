import javax.microedition.lcdui.Graphics;

/**
 * Static helpers that read, show and use items. For types 41–92, data is laid out as: [0] level,
 * [1..4] basic stats, [5..10] secondary stats, [11..21] gem values, [22] hole count in the high
 * byte, and the last three slots hold reinforcement/binding, current durability and max
 * durability.
 */
public final class ItemUtil {

    /** Tên các loại đá quý / thuộc tính trang bị */
    public static final String[] gemNames = {
        "Độ bền", "Nhanh", "Công", "mưu kế", "Lực", "Thủ", "Sức mạnh", "根骨", "Sáng tạo", "thề chất", "身法"
    };

    /** Tên thuộc tính thức ăn */
    public static final String[] foodStatNames = {
        "Sức mạnh", "根骨", "Sáng tạo", "thề chất", "身法"
    };

    /** Tên thuộc tính phụ của trang bị thông thường (loại <= 60) */
    public static final String[] classRankNames = {
        "Độ bền", "Nhanh", "Công", "mưu kế", "Lực", "Thủ"
    };

    /** Tên thuộc tính phụ của trang bị môn phái (loại > 60) */
    public static final String[] equipStatNames = {
        "Độ bền", "Sức mạnh", "根骨", "Sáng tạo", "thề chất", "身法"
    };

    /** Tên chỉ số cơ bản của trang bị */
    public static final String[] basicStatNames = {
        "Lực", "Thủ", "Nhanh", "mưu kế"
    };

    /** Tên trạng thái ràng buộc */
    public static final String[] bindingNames = {
        "Không dàng buộc", "Lượm", "Thiết bị dàng buộc", "Là ràng buộc"
    };

    /** Tên màu tương ứng với loại đá quý/khảm */
    public static String[] colorNames = {
        "红", "黄", "蓝", "绿", "?"
    };

    /**
     * Chuyển số nguyên sang chuỗi có dấu cách phân nhóm hàng nghìn.
     * <p>Ví dụ: 1234567 → "1 234 567"</p>
     */
    public static String formatNumber(int num) {
        StringBuffer result = new StringBuffer();
        // The sign is written first and the value is made positive so that the loop only ever sees
        // digits.
        if (num < 0) {
            result.append("-");
            num = -num;
        }
        String digits = Integer.toString(num);
        int length = digits.length();
        // firstGroup is the size of the leading digit group, and a space goes before every digit
        // that starts a later group of three. For example, 12345 has 5 digits, so firstGroup = 2
        // and a space goes before index 2, giving "12 345".
        int firstGroup = (length - 1) % 3 + 1;
        for (int i = 0; i < length; i++) {
            if (i >= firstGroup && (i - firstGroup) % 3 == 0) {
                result.append(" ");
            }
            result.append(digits.substring(i, i + 1));
        }
        return result.toString();
    }

    /**
     * Vẽ icon của một vật phẩm lên màn hình.
     * <p>Sử dụng ImageDrawer để vẽ icon từ icon ID của vật phẩm.</p>
     */
    public static void drawItemIcon(Graphics graphics, int x, int y, PlayerInfo playerInfo) {
        ImageDrawer.draw(graphics, playerInfo.icon & 255, x, y, null);
    }

    /**
     * Kiểm tra xem trang bị có trạng thái ràng buộc mã 2 (ràng buộc khi trang bị) hay không.
     */
    public static boolean isSpecialItem(PlayerInfo playerInfo) {
        int length;
        // Only equipment types 41–92 carry the packed binding slot. A low byte of 2 marks the
        // state checked here.
        return playerInfo.type >= 41 && playerInfo.type <= 92 && playerInfo.data != null && (length = playerInfo.data.length) > 0 && playerInfo.data[length - 3] != 0 && (playerInfo.data[length - 3] & 255) == 2;
    }

    /**
     * Xác định màu hiển thị cho tên vật phẩm dựa trên phẩm chất.
     * <p>Trả về mã màu hex dựa trên từ khóa phẩm chất trong tên vật phẩm.</p>
     */
    public static String colorForTag(String str) {
        // The first matching keyword wins, so a name holding several keywords takes the colour of
        // the earliest branch. Names with no keyword stay white.
        String str2 = "ffffff";
        if (str.indexOf("好汉的") != -1) {
            str2 = "40f651";
        } else if (str.indexOf("义士的") != -1 || str.indexOf("破碎的") != -1 || str.indexOf("Khối lượng") != -1 || str.indexOf("Cũ") != -1) {
            str2 = "00ffff";
        } else if (str.indexOf("侠客的") != -1) {
            str2 = "00a0e9";
        } else if (str.indexOf("高手的") != -1 || str.indexOf("完整的") != -1 || str.indexOf("Dữ dội") != -1 || str.indexOf("hoàn hảo") != -1 || str.indexOf("Không bình thường") != -1) {
            str2 = "eb40f6";
        } else if (str.indexOf("宗师的") != -1) {
            str2 = "f69140";
        } else if (str.indexOf("神秘的") != -1) {
            str2 = "f7ec34";
        }
        return str2;
    }

    /**
     * Xác định cấp độ phẩm chất vật phẩm từ tên.
     * <p>Trả về 2, 3 hoặc 4 dựa trên từ khóa phẩm chất, 0 nếu không có từ khóa nào.</p>
     */
    public static byte getQualityLevel(String str) {
        // These keyword groups match the purple, orange and yellow branches of colorForTag. Keep
        // both lists in step. Lower tiers return 0.
        if (str.indexOf("高手的") != -1 || str.indexOf("完整的") != -1 || str.indexOf("Dữ dội") != -1 || str.indexOf("hoàn hảo") != -1 || str.indexOf("Không bình thường") != -1) {
            return 2;
        }
        if (str.indexOf("宗师的") != -1) {
            return 3;
        }
        return str.indexOf("神秘的") != -1 ? (byte) 4 : (byte) 0;
    }

    /**
     * Lấy tên loại vật phẩm theo loại đã định nghĩa
     */
    private static String getItemTypeName(PlayerInfo playerInfo) {
        // Types not listed give an empty label.
        String str = "";
        byte b = playerInfo.type;
        if (b == 1) {
            str = "Vật liệu";
        } else if (b == 2) {
            str = "Máu";
        } else if (b == 3) {
            str = "Mana";
        } else if (b == 4) {
            str = "Thực phẩm";
        } else if (b == 16) {
            str = "Đánh lừa";
        } else if (b == 17) {
            str = "Đặc biệt";
        } else if (b == 18) {
            str = "Nhiệm vụ bảo";
        } else if (b == 19) {
            str = "Nhiệm vụ mua bán";
        } else if (b == 20) {
            str = "Là ràng buộc";
        } else if (b == 21) {
            str = "Đồ Shop";
        } else if (b == 22) {
            str = "Lời mời";
        } else if (b == 51 || b == 43) {
            str = "Đồ của ThiếuLâm";
        } else if (b == 52 || b == 44) {
            str = "Đồ của Thiên Nhẫn";
        } else if (b == 53 || b == 45) {
            str = "Đồ của Nga My";
        } else if (b == 54 || b == 46) {
            str = "Đồ của MộDung";
        } else if (b == 55 || b == 56) {
            str = "Thiếu lâm quyền";
        } else if (b >= 41 && b <= 56) {
            str = "Đồ dùng chung";
        } else if (b >= 61 && b <= 68) {
            str = "Thiếu Lâm";
        } else if (b >= 69 && b <= 76) {
            str = "Thiên Nhẫn";
        } else if (b >= 77 && b <= 84) {
            str = "Nga my đao";
        } else if (b >= 85 && b <= 92) {
            str = "Mộ Dung";
        }
        return str;
    }

    /**
     * So sánh hai vật phẩm và hiển thị sự khác biệt trong khung chat.
     */
    public static void compareItems(PlayerInfo playerInfo, PlayerInfo playerInfo2) {
        String colorForTag = colorForTag(playerInfo.name);
        GameUI.chat.addTitle("<颜色ff00ff>Đồ hiện tại");
        GameUI.chat.addLine("<颜色" + colorForTag + ">" + playerInfo.name);
        GameUI.chat.addLine("<颜色ffffff>" + getItemTypeName(playerInfo));
        String colorForTag2 = colorForTag(playerInfo2.name);
        GameUI.chat.addLine("<颜色ff00ff>So sánh với");
        GameUI.chat.addLine("<颜色" + colorForTag2 + ">" + playerInfo2.name);
        GameUI.chat.addLine("<颜色ffffff>" + getItemTypeName(playerInfo2));
        // Only types 41–92 use the stat layout read below. The headers above are still shown for
        // other types.
        if (playerInfo.type < 41 || playerInfo.type > 92 || playerInfo2.type < 41 || playerInfo2.type > 92) {
            GameUI.chat.addTitle("<颜色ff0000>không thể so sánh！");
            return;
        }
        if (playerInfo.data == null || playerInfo.data.length == 0 || playerInfo2.data == null || playerInfo2.data.length == 0) {
            return;
        }
        GameUI.chat.addLine("<颜色ffffff>Level: " + (playerInfo.data[0] & 65535) + " >> " + (65535 & playerInfo2.data[0]));
        for (int i = 0; i < 4; i++) {
            if (playerInfo.data[i + 1] != 0 || playerInfo2.data[i + 1] != 0) {
                GameUI.chat.addLine(basicStatNames[i] + " " + (playerInfo.data[i + 1] & 65535) + " >> " + (65535 & playerInfo2.data[i + 1]));
            }
        }
        // When both items are in the same family, each slot has one name, so the values go side by
        // side. Otherwise slot names differ, and each side is listed against 0.
        if (playerInfo.type > 60 && playerInfo2.type > 60 || playerInfo.type <= 60 && playerInfo2.type <= 60) {
            for (int i2 = 0; i2 < 6; i2++) {
                if (playerInfo.data[i2 + 5] != 0 || playerInfo2.data[i2 + 5] != 0) {
                    GameUI.chat.addLine("<颜色40f651>" + (playerInfo.type > 60 ? equipStatNames : classRankNames)[i2] + " " + (playerInfo.data[i2 + 5] & 65535) + " >> " + (65535 & playerInfo2.data[i2 + 5]));
                }
            }
        } else {
            for (int i3 = 0; i3 < 6; i3++) {
                if (playerInfo.data[i3 + 5] != 0) {
                    GameUI.chat.addLine("<颜色40f651>" + (playerInfo.type > 60 ? equipStatNames : classRankNames)[i3] + " " + (playerInfo.data[i3 + 5] & 65535) + " >> 0");
                }
                if (playerInfo2.data[i3 + 5] != 0) {
                    GameUI.chat.addLine("<颜色40f651>" + (playerInfo2.type > 60 ? equipStatNames : classRankNames)[i3] + " 0 >> " + (65535 & playerInfo2.data[i3 + 5]));
                }
            }
        }
        for (int i4 = 0; i4 < 11; i4++) {
            if (playerInfo.data[i4 + 11] != 0 || playerInfo2.data[i4 + 11] != 0) {
                GameUI.chat.addLine("<颜色40f651>Đá quý" + gemNames[i4] + " " + (playerInfo.data[i4 + 11] & 65535) + " >> " + (65535 & playerInfo2.data[i4 + 11]));
            }
        }
        int length = playerInfo.data.length;
        int length2 = playerInfo2.data.length;
        // The third-last slot packs reinforcement points in its high byte and a bindingNames index
        // in its low byte. For example, 0x0302 gives 3 points and binding index 2.
        if (playerInfo.data[length - 3] != 0 || playerInfo2.data[length2 - 3] != 0) {
            GameUI.chat.addLine("<颜色ffffff>Gia cố điểm" + (playerInfo.data[length - 3] >> 8) + " >> " + (playerInfo2.data[length2 - 3] >> 8));
            GameUI.chat.addLine("<颜色ffffff>" + bindingNames[playerInfo.data[length - 3] & 255] + " >> " + bindingNames[playerInfo2.data[length2 - 3] & 255]);
        }
        // The last two slots are current and max durability.
        GameUI.chat.addLine("<颜色ffffff>Bền vững" + (65535 & playerInfo.data[length - 2]) + "/" + (65535 & playerInfo.data[length - 1]) + " >> " + (65535 & playerInfo2.data[length2 - 2]) + "/" + (65535 & playerInfo2.data[length2 - 1]));
    }

    /**
     * Hiển thị chi tiết thông tin vật phẩm trong khung chat.
     * <p>Chế độ: -1 (chỉ tên làm tiêu đề), 0 (trang bị hiện tại), 1 (không được trang bị).</p>
     */
    public static void showItemDetails(int mode, PlayerInfo playerInfo) {
        String colorForTag = colorForTag(playerInfo.name);
        if (mode == -1) {
            GameUI.chat.addTitle("<颜色" + colorForTag + ">" + playerInfo.name);
        } else if (mode == 0) {
            GameUI.chat.addTitle("<颜色ff00ff>Đồ hiện tại");
            GameUI.chat.addLine("<颜色" + colorForTag + ">" + playerInfo.name);
        } else if (mode == 1) {
            GameUI.chat.addLine("<颜色ff00ff>không được trang bị");
            GameUI.chat.addLine("<颜色" + colorForTag + ">" + playerInfo.name);
        }
        GameUI.chat.addLine("<颜色ffffff>" + getItemTypeName(playerInfo));
        byte b = playerInfo.type;
        char[] cArr = playerInfo.data;
        // Type 21 shows no price.
        if (b != 21) {
            GameUI.chat.addLine("Giá" + playerInfo.price);
        }
        if (b >= 2 && b <= 4 || b >= 41 && b <= 92) {
            if (cArr == null || cArr.length == 0) {
                return;
            }
            String colour = "ffffff";
            // The level is shown in red when it is above the player's level.
            if ((cArr[0] & 65535) > Game.player.level) {
                colour = "ff0000";
            }
            GameUI.chat.addLine("<颜色" + colour + ">Đồ cấp: " + (cArr[0] & 65535) + "<颜色ffffff>");
            if (b == 2 || b == 3) {
                GameUI.chat.addLine("效果  +" + (65535 & cArr[1]));
            } else if (b == 4) {
                for (int i2 = 0; i2 < 5; i2++) {
                    if (cArr[i2 + 1] != 0) {
                        GameUI.chat.addLine("<颜色55e947>" + foodStatNames[i2] + " " + (cArr[i2 + 1] & 65535));
                    }
                }
                // For food, slot 6 holds the duration.
                GameUI.chat.addLine("<颜色fdf656>thời hạn" + (65535 & cArr[6]));
            } else {
                for (int i2 = 0; i2 < 4; i2++) {
                    if (cArr[i2 + 1] != 0) {
                        GameUI.chat.addLine(basicStatNames[i2] + " " + (cArr[i2 + 1] & 65535));
                    }
                }
                for (int i3 = 0; i3 < 6; i3++) {
                    if (cArr[i3 + 5] != 0) {
                        GameUI.chat.addLine("<颜色40f651>" + (b > 60 ? equipStatNames : classRankNames)[i3] + " " + (cArr[i3 + 5] & 65535));
                    }
                }
                // Index 22 is read directly, so equipment data must have at least 23 elements.
                if (cArr[22] != 0) {
                    // The high byte is the number of holes. For example, 0x0200 means 2 holes.
                    int holes = cArr[22] >> 8;
                    if (holes > 0) {
                        String line = "<颜色45f7f3>lỗ";
                        int filled = 0;
                        // Each filled gem slot adds one marker, numbered by the slot's colour
                        // group, using the same grouping as getStatIndex: 6–10 → 14, 4–5 → 16, 1
                        // and 3 → 18, 0 and 2 → 20. filled counts them so that the
                        // remaining holes can be shown as empty.
                        for (int i6 = 0; i6 < 11; i6++) {
                            if (cArr[i6 + 11] != 0) {
                                if (i6 >= 6 && i6 <= 10) {
                                    line = line + "<增效14>";
                                } else if (i6 == 4 || i6 == 5) {
                                    line = line + "<增效16>";
                                } else if (i6 == 1 || i6 == 3) {
                                    line = line + "<增效18>";
                                } else if (i6 == 2 || i6 == 0) {
                                    line = line + "<增效20>";
                                } else {
                                    continue;
                                }
                                filled++;
                            }
                        }
                        // Các lỗ còn trống
                        for (int i = filled; i < holes; i++) {
                            line = line + "<增效0>";
                        }
                        if (line != "") {
                            GameUI.chat.addLine(line);
                        }
                    }
                }
                for (int i8 = 0; i8 < 11; i8++) {
                    if (cArr[i8 + 11] != 0) {
                        GameUI.chat.addLine("<颜色40f651>" + colorNames[getStatIndex(i8)] + "Đá qúy: " + gemNames[i8] + " +" + (cArr[i8 + 11] & 65535));
                    }
                }
                int length = cArr.length;
                if (cArr[length - 3] != 0) {
                    int points = cArr[length - 3] >> 8;
                    int binding = cArr[length - 3] & 255;
                    if (points > 0) {
                        GameUI.chat.addLine("<颜色ffffff>Gia cố điểm" + points);
                    }
                    if (binding >= 0) {
                        GameUI.chat.addLine("<颜色ffffff>" + bindingNames[binding]);
                    }
                }
                // Durability of 10 or less is shown in red under a different label.
                if ((65535 & cArr[length - 2]) > 10) {
                    GameUI.chat.addLine("<颜色ffffff>Bền vững" + (65535 & cArr[length - 2]) + "/" + (65535 & cArr[length - 1]));
                } else {
                    GameUI.chat.addLine("<颜色ff0000>kiên cố" + (65535 & cArr[length - 2]) + "/" + (65535 & cArr[length - 1]));
                }
            }
        } else if (cArr != null && cArr.length != 0) {
            // For other types, data is shown as plain text.
            GameUI.chat.addLine(new String(cArr));
        }
    }

    /**
     * Sử dụng vật phẩm: kiểm tra điều kiện rồi thực hiện việc sử dụng.
     * <p>Kiểm tra level, môn phái, và các điều kiện khác trước khi sử dụng.</p>
     */
    public static boolean useItem(PlayerInfo playerInfo) {
        byte b = playerInfo.type;
        if (b >= 2 && b <= 4 || b >= 41 && b <= 92) {
            // For these types data is read here without a null or length check, so callers must
            // supply at least the level slot.
            if ((playerInfo.data[0] & 65535) > Game.player.level) {
                Game.messages.addMessage("Chưa đủ trình ! ", 16711680);
                return false;
            }
            if (b >= 61) {
                // Types from 61 up come in blocks of 8 per faction, and the faction id is the
                // block number plus 2. For example, type 69 gives (69-61)/8 = 1, so it needs
                // faction 3.
                if (Game.player.getFaction().id - 2 != (b - 61) / 8) {
                    Game.messages.addMessage("K phải đồ của phái mình !", 16711680);
                    return false;
                }
            } else if (b >= 51 && b <= 54) {
                // Types 51–54 map to faction ids 2–5, the same order as their labels in
                // getItemTypeName.
                if (Game.player.getFaction().id != b - 49) {
                    Game.messages.addMessage("K phải đồ của phái mình !", 16711680);
                    return false;
                }
            } else if (b >= 43 && b <= 46 && Game.player.getFaction().id != b - 41) {
                Game.messages.addMessage("K phải đồ của phái mình !", 16711680);
                return false;
            }
        }
        // Types 2 and 3 break out to the shared cooldown-and-apply path below. The other listed
        // types act and return at once.
        switch (b) {
            case 2:
                // A potion is usable only while both counters are equal. Using one lowers [0],
                // which blocks further use until the two match again.
                if (Game.hpPotions[0] != Game.hpPotions[1]) {
                    Game.messages.addMessage("Thuốc làm mát ! ", 16711680);
                    return false;
                }
                Game.hpPotions[0]--;
                break;
            case 3:
                break;
            case 4:
            case 15:
            case 16:
            case 17:
                Game.itemHandler.apply(playerInfo, 78);
                return true;
            case 21:
                // Type 21 is not applied locally; its amount is sent as action 117.
                Game.sendAction(new int[]{1, playerInfo.amount}, 117);
                return true;
            default:
                return true;
        }
        if (b == 3) {
            if (Game.mpPotions[0] != Game.mpPotions[1]) {
                Game.messages.addMessage("Thuốc làm mát ! ", 16711680);
                return false;
            }
            Game.mpPotions[0]--;
        }
        Game.itemHandler.apply(playerInfo, 78);
        return true;
    }

    /**
     * Gửi yêu cầu xử lý các danh sách đang chờ nếu chúng không rỗng.
     */
    public static void refreshPendingLists() {
        // Each request is sent only when its list has entries.
        if (GameState.pendingItems.size() > 0) {
            Game.sendAction((int[]) null, 47);
        }
        if (GameState.pendingLists.size() > 0) {
            Game.sendBatch(null, 94);
        }
    }

    /**
     * Lấy chỉ số màu (trong colorNames) của đá quý ở vị trí i
     */
    private static byte getStatIndex(int i) {
        // This returns an index into colorNames. Slots outside 0–10 get index 4.
        if (i >= 6 && i <= 10) {
            return 0;
        }
        return (i == 4 || i == 5) ? (byte) 1 : (i == 1 || i == 3) ? (byte) 2 : (i == 2 || i == 0) ? (byte) 3 : (byte) 4;
    }
}
